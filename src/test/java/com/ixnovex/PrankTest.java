/*
 * Tests the prank flow: the screen monitor service opening ScareActivity when the screen turns
 * off, the touch scan, the proximity scan, the scare's effects with the share dialog, and the
 * share limit. Private fields (_keyguardLock, _mediaPlayer, _mediaRecorder) are read by name
 * through ReflectionHelpers, so renaming them breaks these tests.
 */
package com.ixnovex;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.ixnovex.activities.MainActivity;
import com.ixnovex.activities.scare_activity.CameraPreviewFragment;
import com.ixnovex.activities.scare_activity.CameraPreviewView;
import com.ixnovex.activities.scare_activity.DefaultKeyguardDisabler;
import com.ixnovex.activities.scare_activity.ScareActivity;
import com.ixnovex.activities.scare_activity.ScareFragment;
import com.ixnovex.activities.screen_monitor_service.ScreenMonitorService;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.utils.ScareRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrankTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    private static ServiceController<ScreenMonitorService> bindableService() {
        // Registers the service's binder, so a bindService call for it gets the service's onBind
        // result.
        ServiceController<ScreenMonitorService> service = Robolectric.buildService(ScreenMonitorService.class).create();
        shadowOf(Phone.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Phone.app(), ScreenMonitorService.class), service.get().onBind(null));
        return service;
    }

    private static void turnScreenOff() {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the receivers the broadcast reached before anything is checked.
        Phone.idle();
    }

    private static void assertScareActivityStarted() {
        // getNextStartedActivity takes the intent away, so each check sees only starts made since
        // the last one.
        Intent started = shadowOf(Phone.app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ScareActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startedPrankDisablesKeyguardAndOpensScareWhenScreenTurnsOff() {
        ServiceController<ScreenMonitorService> service = bindableService();
        turnScreenOff();
        // Before the prank is started, turning the screen off opens nothing.
        assertEquals(null, shadowOf(Phone.app()).getNextStartedActivity());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_start_prank).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(DefaultKeyguardDisabler.getInstance(), "_keyguardLock");
        // Confirming the start dialog leaves the keyguard lock disabled.
        assertFalse(shadowOf(lock).isEnabled());
        assertTrue(main.isFinishing());
        turnScreenOff();
        assertScareActivityStarted();

        // A restarted service listens again.
        service.destroy();
        // Once destroyed, the service no longer reacts; a newly created one below reacts again.
        turnScreenOff();
        assertEquals(null, shadowOf(Phone.app()).getNextStartedActivity());
        Robolectric.buildService(ScreenMonitorService.class).create();
        turnScreenOff();
        assertScareActivityStarted();
    }

    private static Fragment shownFragment(ScareActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void createSurface(CameraPreviewView cameraView) {
        // The fake surface never calls its callbacks on its own; calling surfaceCreated on each
        // one, including CameraPreviewView's, starts the preview and any recording already
        // requested.
        for (SurfaceHolder.Callback callback : shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(cameraView.getHolder());
        }
    }

    @Test
    public void touchScanRecordsAndLeadsToScareAfterTwoCycles() {
        ScareActivity activity = Robolectric.setupActivity(ScareActivity.class);
        CameraPreviewFragment preview = (CameraPreviewFragment) shownFragment(activity);
        CameraPreviewView cameraView = activity.findViewById(R.id.cameraPreview);
        createSurface(cameraView);
        View touchArea = activity.findViewById(R.id.camera_preview_Inner_Frame_Layout);
        long now = SystemClock.uptimeMillis();
        // A single touch down at (10, 10) starts the scan.
        touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontailScanLineImageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verticalScanLineImageView).getVisibility());
        MediaPlayer scanSound = ReflectionHelpers.getField(preview, "_mediaPlayer");
        assertEquals(Phone.rawMedia(R.raw.scan), shadowOf(scanSound).getDataSource());
        assertTrue(scanSound.isPlaying());
        MediaRecorder recorder = ReflectionHelpers.getField(cameraView, "_mediaRecorder");
        // The recorder is already recording right after the surface is created.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(shadowOf(recorder).getOutputPath().endsWith(CameraPreviewFragment.RECORDING_FILE_NAME));

        // Idling runs the scan animation to its end on the looper's clock; the next check shows at
        // least 2 × (1000 + 1000) = 4000 ms went by.
        Phone.idle();
        assertTrue(shownFragment(activity) instanceof ScareFragment);
        // Two cycles of the scan line, each 1000 ms down and 1000 ms up.
        assertTrue(SystemClock.uptimeMillis() - now >= 4000);
    }

    @Test
    public void proximityScanWhenBoughtAndChosenRecordsAtOnceAndStartsOnANearReadingAfterOneSecond() throws InterruptedException {
        // The purchase and the proximity choice are saved before the activity is built.
        Phone.buyAll();
        new ScareRepository(Phone.app()).saveShouldUseProximity(true);
        ActivityController<ScareActivity> controller = Robolectric.buildActivity(ScareActivity.class).create();
        ScareActivity activity = controller.get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The sensor is added after create but before start and resume.
        shadowOf(sensors).addSensor(proximity);
        controller.start().resume().visible();
        Phone.idle();
        CameraPreviewView cameraView = activity.findViewById(R.id.cameraPreview);
        createSurface(cameraView);
        MediaRecorder recorder = ReflectionHelpers.getField(cameraView, "_mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());

        // A reading of 0 serves as the "near" value.
        SensorEvent near = SensorEventBuilder.newBuilder(proximity, new float[] {0}).build();
        View scanLine = activity.findViewById(R.id.horizontailScanLineImageView);
        shadowOf(sensors).sendSensorEventToListeners(near);
        // A near reading within the first second does not start the scan, so the line stays
        // invisible.
        assertEquals(View.INVISIBLE, scanLine.getVisibility());
        // The fragment reads the wall clock for its one-second start delay.
        Thread.sleep(1100);
        shadowOf(sensors).sendSensorEventToListeners(near);
        assertEquals(View.VISIBLE, scanLine.getVisibility());
    }

    private static ScareActivity scareShown() {
        ScareActivity activity = Robolectric.setupActivity(ScareActivity.class);
        // Calls onSensedUser directly to skip the scan; idling commits the fragment swap.
        activity.onSensedUser();
        Phone.idle();
        return activity;
    }

    private static AlertDialog shareDialogAfterScream() {
        // Advances the looper clock 1500 + 100 = 1600 ms, past the registered scream, so the share
        // dialog appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.SCREAM_MS + 100));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Phone.app().getString(R.string.share_video_dialog_title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void scareShowsImagePlaysScreamAndVibratesThenNoEndsIt() {
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        // Set to 3 first: the scream raises the volume to its maximum, and it is back to 3 once
        // the dialog shows.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ScareActivity activity = scareShown();
        ScareFragment scare = (ScareFragment) shownFragment(activity);

        assertNotNull(((ImageView) activity.findViewById(R.id.scareImageView)).getDrawable());
        MediaPlayer scream = ReflectionHelpers.getField(scare, "_mediaPlayer");
        assertEquals(Phone.rawMedia(R.raw.scream), shadowOf(scream).getDataSource());
        assertTrue(scream.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Vibrator vibrator = (Vibrator) Phone.app().getSystemService(Context.VIBRATOR_SERVICE);
        // In a vibration pattern, index 1 is the first on-time, here 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getPattern()[1]);

        AlertDialog share = shareDialogAfterScream();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The end of the scream alone does not finish the activity; the dialog's answer does.
        assertFalse(activity.isFinishing());
        share.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesSharesTheRecordingUnlessSharedWithinTwoDaysWithoutPurchase() {
        // A share time saved just now makes the next share limited while nothing is bought.
        new ScareRepository(Phone.app()).saveTimeSharedVideo();
        ScareActivity limited = scareShown();
        shareDialogAfterScream().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        AlertDialog limitedDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Phone.app().getString(R.string.limited_sharing_title), shadowOf(limitedDialog).getTitle().toString());
        // The limited dialog's neutral button opens the purchase screen.
        limitedDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertEquals(BillingActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());

        // After the purchase the same answer goes through a chooser, and the shared file must be
        // RECORDING_FILE_NAME in the external files directory.
        Phone.buyAll();
        ScareActivity bought = scareShown();
        shareDialogAfterScream().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        Intent chooser = shadowOf(bought).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(bought.getExternalFilesDir(null), CameraPreviewFragment.RECORDING_FILE_NAME).getPath(), video.getPath());
        assertTrue(bought.isFinishing());
    }
}
