/*
 * Tests the main screen: the start-prank dialog and its "don't show again" box, the three
 * navigation buttons, the ad container, and the instruction steps. Each test first calls
 * Phone.setUp, which gives the emulated phone its media, front camera, storage and proximity
 * sensor.
 */
package com.ixnovex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.ads.AdView;
import com.ixnovex.activities.InstructionsActivity;
import com.ixnovex.activities.MainActivity;
import com.ixnovex.activities.settings_activity.SettingsActivity;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.utils.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void startPrankShowsDialogUntilDontShowAgainIsTicked() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_start_prank).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.main_activity_start_prank_dialog_dont_show_again_checkbox)).setChecked(true);
        // Confirming with the box ticked closes the main screen; the check that follows needs the
        // queued tracking message to be dispatched first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(main.isFinishing());
        // Forces queued analytics messages out now, so the GoogleAnalytics log line can be
        // checked.
        App.global().getTracker().dispatchTrackingMessages();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(
                log -> log.msg.contains("label=android/LOCKER_PRANK_1/Scare_Start_Prank_Pressed")));

        // Clears the last dialog, so the assertNull below proves that the second click showed
        // none.
        ShadowAlertDialog.reset();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        again.findViewById(R.id.button_start_prank).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The toast in place of the dialog shows that the ticked box was saved.
        assertEquals(main.getString(R.string.main_activity_toast_prank_started), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void buttonsOpenSettingsInstructionsAndPurchase() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Parallel arrays: button i must open screens[i], and getNextStartedActivity takes each
        // started intent in order.
        int[] buttons = {R.id.button_go_to_settings, R.id.button_go_to_instructions, R.id.button_extra_features};
        Class<?>[] screens = {SettingsActivity.class, InstructionsActivity.class, BillingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void adArrivesAndIsPlacedWhenNothingIsBought() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup container = main.findViewById(R.id.mainActivity_adViewContainerLayout);
        // Lets the ad's callback, posted on the main looper, run before the container is checked.
        Phone.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // No purchase was made in this test, so the ad is placed as the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void instructionsShowEachStepThenClose() {
        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        ImageView image = instructions.findViewById(R.id.imageView_instruction_image);
        // The screen starts at the first step, so eight clicks on next must show step_2 through
        // step_9 in turn.
        int[] steps = {R.drawable.step_2, R.drawable.step_3, R.drawable.step_4, R.drawable.step_5,
                R.drawable.step_6, R.drawable.step_7, R.drawable.step_8, R.drawable.step_9};
        for (int step : steps) {
            instructions.findViewById(R.id.imageButton_next).performClick();
            assertEquals(step, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertTrue(!instructions.isFinishing());
        }
        // A click on the image after the last step closes the screen.
        image.performClick();
        assertTrue(instructions.isFinishing());
    }
}
