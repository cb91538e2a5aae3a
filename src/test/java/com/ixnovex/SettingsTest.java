/*
 * Robolectric tests of the settings and sound recorder screens: uploading a scare image or sound
 * through the option dialog, playing the scare sound, and recording it as a WAV. setUp makes the
 * camera, image gallery and music picker intents resolve and maps picked content URIs to file
 * paths through MediaProvider. It also runs AsyncTasks inline and names every file a player opens
 * "file:" plus its content. A test makes a file pickable, drives the dialog and the picker's
 * answer with upload, and then checks the copies in scareFolder.
 */
package com.ixnovex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovex.activities.settings_activity.ChooseOptionDialog;
import com.ixnovex.activities.settings_activity.SettingsActivity;
import com.ixnovex.activities.settings_activity.SoundRecorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** The phone's media provider: the DATA column of each picked item. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A URI with no entry gives a null DATA value, which is how a pick without a file path is
         * made.
         */
        static final Map<Uri, String> PATHS = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored: every query answers exactly one row, holding
         * the stored path or null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {PATHS.get(uri)});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final File scareFolder = new File(Environment.getExternalStorageDirectory(), "Android/Data/com.ixnovex");

    @Before
    public void setUp() {
        Phone.setUp();
        // AsyncTasks run on the calling thread, so background work they start is done by the time
        // a click or result call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A camera app and the galleries answer the intents.
        answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        answer(new Intent(Intent.ACTION_PICK).setType("image/*"), "gallery");
        answer(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "music");
        // The player is handed the file's content, so the test sees which file it plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // The whole descriptor is read, whatever the offset, so a file holding "picked
                // song" becomes the source "file:picked song"; the IOException is rethrown
                // unchecked because the transform can't throw it.
                return "file:" + new String(new FileInputStream(fd).readAllBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // Every source reports 1000 ms of media and no preparation delay, so preparing succeeds at
        // once unless an exception was added for that source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        DataSource.reset();
    }

    /**
     * Makes the intent resolve to a made-up activity com.example.<app>.Pick and gives that package
     * an application icon; an intent with no entry resolves to nothing.
     */
    private static void answer(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + app;
        info.activityInfo.name = "com.example." + app + ".Pick";
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(Phone.app().getPackageManager()).setApplicationIcon(info.activityInfo.packageName, new ColorDrawable(Color.BLUE));
    }

    private static File pickable(String name, InputStream content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.copy(content, file.toPath());
        MediaProvider.PATHS.put(Uri.parse("content://media/external/" + name), file.getPath());
        return file;
    }

    /** Chooses an option of the upload dialog and answers the app it opens with the picked item. */
    private static void upload(SettingsActivity settings, int button, int option, String picked) {
        settings.findViewById(button).performClick();
        ChooseOptionDialog dialog = (ChooseOptionDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.choose_option_list_view);
        options.performItemClick(null, option, option);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/" + picked)));
        Phone.idle();
    }

    /**
     * Reads the private field _mediaPlayer by name after pressing play, so renaming that field
     * breaks these tests; through the transform, a source opened from a file reads as "file:" plus
     * its content.
     */
    private static DataSource playedSound() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.button_play_sound).performClick();
        MediaPlayer player = ReflectionHelpers.getField(settings, "_mediaPlayer");
        return shadowOf(player).getDataSource();
    }

    @Test
    public void galleryImageIsSavedAndPreviewed() throws IOException {
        Phone.buyAll();
        pickable("portrait.png", Phone.app().getResources().openRawResource(R.drawable.step_1));
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        upload(settings, R.id.button_upload_image, 1, "portrait.png");

        assertTrue(new File(scareFolder, "chosedImageScare.png").exists());
        Bitmap preview = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.imageView_picture_uploaded)).getDrawable()).getBitmap();
        // The preview is read back as a bitmap, so a preview that is not a BitmapDrawable fails
        // with a ClassCastException rather than an assertion.
        assertTrue(preview.getHeight() > preview.getWidth());
    }

    @Test
    public void imageUploadWithoutACameraAppOrAPickedPathTellsInsteadOfCrashing() {
        Phone.buyAll();
        // Without this entry ACTION_IMAGE_CAPTURE resolves to nothing, so choosing the camera
        // option, position 0, must start no activity.
        shadowOf(Phone.app().getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.button_upload_image).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_option_list_view)).performItemClick(null, 0, 0);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // The media provider has no file path for this picked image.
        upload(settings, R.id.button_upload_image, 1, "no-path.png");
        assertEquals(settings.getString(R.string.scare_image_not_uploaded), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(scareFolder, "chosedImageScare.png").exists());
    }

    @Test
    public void playReleasesEachPlayerItReplacesAndAnUnplayablePickFallsBackToTheScream() {
        // Every player built during the test is collected; once the one still in _mediaPlayer is
        // taken out, the rest are players that play replaced, and each must be released. The
        // isEmpty check makes sure at least one is checked.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Setting this URI as a data source throws, so the picked sound can't be played;
        // no-path.mp3 was never made pickable, so the provider gives no path for it either.
        ShadowMediaPlayer.addException(DataSource.toDataSource("content://media/external/no-path.mp3"), new IOException("unplayable"));
        Phone.buyAll();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.button_play_sound).performClick();
        MediaPlayer scream = ReflectionHelpers.getField(controller.get(), "_mediaPlayer");
        players.remove(scream);
        assertFalse(players.isEmpty());
        for (MediaPlayer dropped : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(dropped).getState());
        }

        upload(controller.get(), R.id.button_upload_sound, 1, "no-path.mp3");
        MediaPlayer fallback = ReflectionHelpers.getField(controller.get(), "_mediaPlayer");
        // The failed pick must leave a new player on the raw scream, and the scream player it
        // replaced must be released.
        assertEquals(Phone.rawMedia(R.raw.scream), shadowOf(fallback).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(scream).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fallback).getState());
    }

    @Test
    public void audioGalleryPickBecomesTheScareSoundThatPlayReplacesTheScreamWith() throws IOException {
        Phone.buyAll();
        assertEquals(Phone.rawMedia(R.raw.scream), playedSound());

        File picked = pickable("song.mp3", new java.io.ByteArrayInputStream("picked song".getBytes()));
        upload(Robolectric.setupActivity(SettingsActivity.class), R.id.button_upload_sound, 1, "song.mp3");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(scareFolder, "chosedAudioScare.3ga").toPath()));

        // A file holding "picked song" is now what play opens, shown as "file:picked song".
        assertEquals(DataSource.toDataSource("file:picked song"), playedSound());
    }

    @Test
    public void recorderSavesAWavOfTheRecordedSamplesOrCancels() throws Exception {
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        CountDownLatch heard = new CountDownLatch(1);
        // The source copies the 8 samples on the first read and returns 0 on every later read, so
        // the recording holds exactly those bytes. The latch tells the test that the first read
        // has happened.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                if (heard.getCount() == 0) {
                    return 0;
                }
                System.arraycopy(samples, 0, buffer, offset, samples.length);
                heard.countDown();
                return samples.length;
            }
        });
        File temporary = new File(Environment.getExternalStorageDirectory(), "audiorecordtest.3gp");
        File scareSound = new File(scareFolder, "chosedAudioScare.3ga");

        SoundRecorderActivity recorder = Robolectric.setupActivity(SoundRecorderActivity.class);
        assertFalse(recorder.findViewById(R.id.button_save_record).isEnabled());
        recorder.findViewById(R.id.button_record).performClick();
        // Waits up to 5 seconds for the first read, so the samples are in before recording stops.
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        assertFalse(recorder.findViewById(R.id.button_save_record).isEnabled());
        recorder.findViewById(R.id.button_record).performClick();
        assertTrue(recorder.findViewById(R.id.button_save_record).isEnabled());
        recorder.findViewById(R.id.button_save_record).performClick();

        assertFalse(temporary.exists());
        assertTrue(recorder.isFinishing());
        byte[] wav = Files.readAllBytes(scareSound.toPath());
        // The 44-byte little-endian WAV header has "RIFF" at 0, the chunk size at 4, "WAVE" at 8,
        // the channel count at 22 and the sample rate at 24. "data" is at 36, the data size at 40,
        // and the samples start at 44. For 8 sample bytes the chunk size is 36 + 8 = 44: the
        // 52-byte file less "RIFF" and the size field itself.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVEdata", new String(wav, 0, 4) + new String(wav, 8, 4) + new String(wav, 36, 4));
        assertEquals(36 + samples.length, header.getInt(4));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(samples.length, header.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));

        scareSound.delete();
        SoundRecorderActivity cancelled = Robolectric.setupActivity(SoundRecorderActivity.class);
        cancelled.findViewById(R.id.button_record).performClick();
        cancelled.findViewById(R.id.button_record).performClick();
        // Stopping leaves the temporary recording in place until cancel deletes it.
        assertTrue(temporary.exists());
        cancelled.findViewById(R.id.button_cancel_record).performClick();
        assertFalse(temporary.exists());
        assertFalse(scareSound.exists());

        // Leaving during a recording puts the music volume back.
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        // The start value 3 is below the maximum, so both the raise when recording starts and the
        // return on pause show.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<SoundRecorderActivity> left = Robolectric.buildActivity(SoundRecorderActivity.class).setup();
        left.get().findViewById(R.id.button_record).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        left.pause();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A recording that can't start, here because its file can't be made, leaves the screen waiting.
        temporary.delete();
        // A directory at the temporary file's path is what keeps the recording file from being
        // made.
        temporary.mkdir();
        SoundRecorderActivity failed = Robolectric.setupActivity(SoundRecorderActivity.class);
        failed.findViewById(R.id.button_record).performClick();
        assertEquals(failed.getString(R.string.waiting_to_record), ((TextView) failed.findViewById(R.id.textview_recording)).getText().toString());
        // The second click must not act as a stop: save stays disabled, and the volume is still
        // the 3 set before.
        failed.findViewById(R.id.button_record).performClick();
        assertFalse(failed.findViewById(R.id.button_save_record).isEnabled());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
