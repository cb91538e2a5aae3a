/*
 * Shows the scare screen and then offers to share the recorded video. onCreateView does the whole
 * scare in one pass: it shows an uploaded image, or else the bundled image scaled to the screen
 * and turned to landscape. It then raises media volume outside debuggable builds, picks uploaded
 * audio or the bundled scream, and starts playback and vibration. When playback completes, the
 * listener is told, the saved volume is restored and the share dialog appears. onPause stops and
 * releases the player, and onDetach dismisses that dialog.
 */
package com.ixnovex.activities.scare_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovex.R;
import com.ixnovex.activities.settings_activity.FileSystemManager;
import com.ixnovex.analytics.Tracker2;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.billing.BillingDatabase;
import com.ixnovex.utils.App;
import com.ixnovex.utils.BitmapDownsamplingUtil;
import com.ixnovex.utils.BitmapUtils;
import com.ixnovex.utils.ScareRepository;

import java.io.File;
import java.io.FileInputStream;

public class ScareFragment extends Fragment {
    /**
     * Vibrator pattern alternates off and on times in milliseconds: no delay, buzz 1000, pause
     * 100, buzz 100, pause 100, buzz 100.
     */
    private final long[] VIBRATION_PATTERN = new long[] { 0, 1000, 100, 100, 100, 100};
    private MediaPlayer _mediaPlayer;
    /**
     * Read before the volume is raised; written back either on completion or in onPause if
     * playback is cut short.
     */
    private int _originalVolume;
    /**
     * Holds only the share dialog, not the limited-sharing one, so onDetach can dismiss it.
     */
    private AlertDialog _dialog = null;
    private FileSystemManager _fileSystemManager;
    private IOnFinishedScaringListener _onFinishedScaringListener;

    ScareRepository _sharedPreffsRepository;
    BillingDatabase _billingDatabase;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _sharedPreffsRepository = new ScareRepository(getActivity());
        _billingDatabase = new BillingDatabase(getActivity());
        _fileSystemManager = new FileSystemManager(getActivity());

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.scare_activity_scare_fragment, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.scareImageView);
        Bitmap bitmap = _fileSystemManager.getScareBitmapUploaded();
        BitmapUtils.DEBUG_printBitmapSizes(bitmap);

        // A null result means no uploaded image, so the bundled image is used instead.
        if (bitmap == null)
        {
            Point point = App.getScreenSize(getActivity());
            // Decoding against the screen's width and height keeps the sampled bitmap near screen
            // size rather than full resource size.
            bitmap = BitmapDownsamplingUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.scary_image, point.x, point.y);
            BitmapUtils.DEBUG_printBitmapSizes(bitmap);

            // Only the bundled image gets this check; for example a 1080x1920 decode is taller
            // than wide, so the rotated copy is shown and the unshown original is recycled to free
            // its memory.
            if (bitmap.getWidth() < bitmap.getHeight())
            {
                // Changing the orientation if the scary image is portrait
                Bitmap rotatedScarryImageChosen = BitmapUtils.rotate(bitmap, 270);
                BitmapUtils.DEBUG_printBitmapSizes(rotatedScarryImageChosen);
                imageView.setImageBitmap(rotatedScarryImageChosen);
                bitmap.recycle();
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // An uploaded image is shown as is, with no orientation change.
            imageView.setImageBitmap(bitmap);
            BitmapUtils.DEBUG_printBitmapSizes(bitmap);
        }

        // Raise the media volume to the maximum, except in debuggable builds.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        _originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolumeForMediaSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (!App.isDebuggable()) {
            // FLAG_REMOVE_SOUND_AND_VIBRATE drops any queued sound or vibration that the volume
            // change would otherwise trigger.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumeForMediaSound, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        File file = _fileSystemManager.getAudioScareFile();
        // No uploaded audio file means the bundled scream is used.
        if (file == null)
        {
            _mediaPlayer = MediaPlayer.create(getActivity(), R.raw.scream);
        } else {
            try
            {
                _mediaPlayer = new MediaPlayer();
                FileInputStream fd = new FileInputStream(file);
                try {
                    _mediaPlayer.setDataSource(fd.getFD());
                } finally {
                    // The stream can be closed once setDataSource returns because the player keeps
                    // its own reference to the descriptor.
                    fd.close();
                }
                // Synchronous prepare, so the player is ready before start() below.
                _mediaPlayer.prepare();
            } catch (Exception e) {

                // if we had any problems, we revert to the original audio.
                _mediaPlayer.release();
                // Nulling the failed player hands control to the fallback below, so any failure
                // reading or preparing the file ends in the bundled scream.
                _mediaPlayer = null;
                e.printStackTrace();
            }
        }

        if (_mediaPlayer == null) {
            _mediaPlayer = MediaPlayer.create(getActivity(), R.raw.scream);
        }

        // After one play through, restore the volume, offer sharing and drop the listener.
        _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                if (_onFinishedScaringListener != null)
                {
                    _onFinishedScaringListener.onFinishedScaring();
                }

                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                showShareVideoDialog();
                // Clearing the listener makes the completion work, including the share dialog, run
                // at most once per player.
                _mediaPlayer.setOnCompletionListener(null);
            }
        });

        _mediaPlayer.start();

        Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null)
        {
            // A repeat index of -1 plays the pattern once.
            v.vibrate(VIBRATION_PATTERN, -1);
        }

        return rootView;
    }

    public void setOnFinishedScaringListener(IOnFinishedScaringListener listener)
    {
        _onFinishedScaringListener = listener;
    }

    /**
     * Tracks each button press, and both buttons report onFinishedSharing except when sharing is
     * refused by the limit.
     */
    private void showShareVideoDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.share_video_dialog_message);
        builder.setTitle(R.string.share_video_dialog_title);
        builder.setPositiveButton(R.string.share_video_dialog_yes, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                Tracker2 tracker2 = App.global().getTracker();
                tracker2.trackUserAction(Tracker2.CODE_SHARING_SHARED_VIDEO, Tracker2.UserAction.BUTTON_PRESS);

                // Sharing goes ahead if the "customize_all" product is owned or enough time has
                // passed since the last share; otherwise the user gets a notice whose OK opens
                // BillingActivity, and the method returns without notifying the listener.
                if (!_billingDatabase.isInAppProductPurchased("customize_all") && !_sharedPreffsRepository.hasEnoughTimePassedBetweenVideoShares())
                {
                    // Sharing is limited; point the user to the billing screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.limited_sharing_message);
                    builder.setTitle(R.string.limited_sharing_title);
                    builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(getActivity(), BillingActivity.class));
                        }
                    });
                    builder.create().show();
                    return;
                }

                // Update the time the video was last shared
                _sharedPreffsRepository.saveTimeSharedVideo();

                // Points at the recording file named by CameraPreviewFragment in the app's
                // external files directory.
                String path = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + CameraPreviewFragment.RECORDING_FILE_NAME;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/3gpp");
                Uri uri = Uri.fromFile(new File(path));
                share.putExtra(Intent.EXTRA_STREAM, uri);

                String subject = getResources().getString(R.string.share_video_subject);
                String text = getResources().getString(R.string.share_video_text);
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                share.putExtra(Intent.EXTRA_TEXT, text);

                startActivity(Intent.createChooser(share, "Share Video"));

                // Called as soon as the chooser is launched, whatever the user picks in it.
                if (_onFinishedScaringListener != null)
                {
                    _onFinishedScaringListener.onFinishedSharing();
                }
            }
        });

        builder.setNegativeButton(R.string.share_video_dialog_no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                Tracker2 tracker2 = App.global().getTracker();
                tracker2.trackUserAction(Tracker2.CODE_SHARING_NOT_SHARED_VIDEO, Tracker2.UserAction.BUTTON_PRESS);

                if (_onFinishedScaringListener != null)
                {
                    _onFinishedScaringListener.onFinishedSharing();
                }
            }
        });
        _dialog = builder.create();
        _dialog.show();
    }

    /**
     * Dismissing here keeps the dialog from outliving the fragment's window; the null reset lets a
     * later dialog start fresh.
     */
    @Override public void onDetach() {
        super.onDetach();
        if (_dialog != null)
        {
            _dialog.dismiss();
        }
        _dialog = null;
    }

    /**
     * If playback is still running, the completion listener will never fire, so volume is restored
     * here instead. The player is released in every case, and the null reset keeps later calls
     * from touching a released player.
     */
    @Override public void onPause() {
        super.onPause();
        if (_mediaPlayer != null)
        {
            if (_mediaPlayer.isPlaying())
            {
                _mediaPlayer.stop();

                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    /**
     * onFinishedScaring fires when the sound completes; onFinishedSharing fires after either
     * share-dialog button, except on the limited-sharing path.
     */
    public interface IOnFinishedScaringListener {
        public void onFinishedScaring();
        public void onFinishedSharing();


    }
}
