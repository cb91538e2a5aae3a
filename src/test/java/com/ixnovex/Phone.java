/*
 * Shared test fixture. setUp registers lengths for the raw scream and scan sounds with
 * ShadowMediaPlayer, a front camera 0 with a low-quality camcorder profile, a directory on
 * external storage, and the proximity feature. idle runs the main looper, and buyAll buys through
 * the real purchase screen.
 */
package com.ixnovex;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.ixnovex.billing.BillingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: what a phone has (media, a front camera, storage) and the store.
 */
public final class Phone {
    /**
     * The scream length registered below; PrankTest waits this plus 100 ms for the share dialog.
     */
    public static final int SCREAM_MS = 1500;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DataSource rawMedia(int rawId) {
        // The URI must match the one the app plays, or ShadowMediaPlayer finds no media info for
        // it.
        return DataSource.toDataSource("android.resource://com.ixnovex/" + rawId);
    }

    public static void setUp() {
        ShadowMediaPlayer.addMediaInfo(rawMedia(R.raw.scream), new ShadowMediaPlayer.MediaInfo(SCREAM_MS, 0));
        ShadowMediaPlayer.addMediaInfo(rawMedia(R.raw.scan), new ShadowMediaPlayer.MediaInfo(500, 0));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 faces front, so CameraPreviewView picks id 0, and the profile on the next line
        // is registered for id 0 with QUALITY_LOW to match its CamcorderProfile.get call.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
        new File(Environment.getExternalStorageDirectory(), "Android/Data").mkdirs();
        // Reports a proximity sensor feature, so the proximity path can be tested.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
    }

    /** Buys "customize_all" on the purchase screen, with the store answering bought this once. */
    public static void buyAll() {
        StoreBillingService.setSellsProductsForTests(true);
        // finally turns selling off again even when the click throws, so later tests see the store
        // not selling.
        try {
            Robolectric.setupActivity(BillingActivity.class).findViewById(R.id.button_billing_buy).performClick();
        } finally {
            StoreBillingService.setSellsProductsForTests(false);
        }
    }
}
