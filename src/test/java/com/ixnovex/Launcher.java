/*
 * Looks up the manifest's launcher intent and builds that activity through Robolectric's setup,
 * which creates, starts and resumes it. The main looper is then idled, and the decor view is drawn
 * into an ARGB bitmap that is saved as a PNG named after the activity class.
 */
package com.ixnovex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android does: the launcher intent of the manifest opens its
 * activity, whose window is saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Takes the class name from the intent's component; asSubclass fails unless it is an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs work posted during setup, so the drawing shows its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on the window having been
        // laid out by setup with native graphics.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File screen = new File("target/screens/" + activityClass.getSimpleName() + ".png");
        screen.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getName() + "; screenshot: " + screen);
    }
}
