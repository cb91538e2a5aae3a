/*
 * Records one audio clip from the microphone into a fixed file on external storage, then lets the
 * user keep or discard it before the screen closes. One button switches between startRecording and
 * stopRecording through the _toStartRecording flag. While recording, the music stream volume is
 * raised to its maximum, and it is put back from _originalVolume when recording stops, fails or
 * the activity pauses. Save stays disabled until stopRecording runs: it passes the file to
 * FileSystemManager and deletes the temporary copy, while Cancel only deletes it, and both close
 * with RESULT_OK. Analytics activity tracking starts in onCreate and stops in onDestroy.
 */
package com.ixnovex.activities.settings_activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnovex.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

public class SoundRecorderActivity extends Activity
{

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Static and shared by all three buttons: the recorder writes here, Save reads this path, and
     * both Save and Cancel delete it.
     */
    private static String _fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecordtest.3gp";

    /**
     * Music stream volume read just before startRecording raises it to the maximum; stopRecording,
     * onPause and a failed start all write this value back.
     */
    private int _originalVolume;
    /**
     * Non-null only while a recording runs; every release sets it back to null, and stopRecording
     * and onPause check for that.
     */
    RehearsalAudioRecorder _recorder;

    /**
     * True when the next press of the record button should start a recording and false when it
     * should stop one; the click handler flips it after each press.
     */
    private boolean _toStartRecording = true;
    FileSystemManager _fileSystemManager = new FileSystemManager(this);

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.record_layout);

        final Button recordButton = (Button) this.findViewById(R.id.button_record);
        recordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This runs before the flip, so the current value decides between start and stop.
                // The text follows the value that onRecord leaves, which a failed start clears.
                onRecord(_toStartRecording);
                if(_toStartRecording)
                    recordButton.setText(R.string.stop_recording);
                else
                {
                    recordButton.setText(R.string.start_new_recording);
                }


                _toStartRecording = !_toStartRecording;

            }
        });

        final Button saveRecordButton = (Button) this.findViewById(R.id.button_save_record);
        saveRecordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File tempRecordFile = new File(_fileName);
                // With no recording file, nothing is saved, but the screen still closes with
                // RESULT_OK.
                if (tempRecordFile.exists())
                {
                    _fileSystemManager.saveScareAudioFile(new File(_fileName));
                    // The temporary file is deleted only after saveScareAudioFile has returned.
                    FileSystemManager.deleteFile(new File(_fileName));
                }
                SoundRecorderActivity.this.setResult(RESULT_OK);
                SoundRecorderActivity.this.finish();
            }
        });
        // Kept off until stopRecording enables it, so nothing can be saved before a recording has
        // been stopped.
        saveRecordButton.setEnabled(false);

        Button cancelRecordButton = (Button) this.findViewById(R.id.button_cancel_record);
        cancelRecordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Cancel throws away any recording at _fileName, yet still reports RESULT_OK to
                // the caller.
                FileSystemManager.deleteFile(new File(_fileName));
                SoundRecorderActivity.this.setResult(RESULT_OK);
                SoundRecorderActivity.this.finish();

            }
        });

        // Paired with activityStop in onDestroy.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // _toStartRecording is not reset here, so after a pause the next press calls
        // stopRecording, which accepts a null recorder. The music volume raised for the
        // recording is put back.
        if (_recorder != null)
        {
            _recorder.release();
            _recorder = null;
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, _originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    private void onRecord(boolean start)
    {
        if (start)
        {
            startRecording();
        }
        else
        {
            stopRecording();
        }
    }

    /**
     * The volume is saved and raised before the recorder is built, so the catch block below can
     * always restore it.
     */
    private void startRecording()
    {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        _originalVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        try
        {
            // 44.1 kHz stereo 16-bit PCM from the microphone
            _recorder = new RehearsalAudioRecorder(true, AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            _recorder.setOutputFile(_fileName);
            _recorder.prepare();
            _recorder.start();
        }
        catch (Exception e)
        {
            // A failure releases the recorder and restores the volume. Clearing
            // _toStartRecording makes the pressed button offer a new recording again, so the
            // screen stays waiting to record, with Save disabled.
            Log.e(LOG_TAG, "prepare() failed");
            if (_recorder != null)
            {
                _recorder.release();
                _recorder = null;
            }
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, _originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            _toStartRecording = false;
        }

        // Runs after both success and failure: Save is disabled either way, and the label changes
        // to recording only when the recorder survived.
        Button saveRecordButton = (Button) this.findViewById(R.id.button_save_record);
        TextView recordingTextView = (TextView) this.findViewById(R.id.textview_recording);
        saveRecordButton.setEnabled(false);
        if (_recorder != null)
            recordingTextView.setText(R.string.recording_);
    }

    /**
     * Restores the volume on every call; after a normal stop, _originalVolume holds the value
     * saved by the last startRecording.
     */
    private void stopRecording()
    {

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, _originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // the recorder may already have been released in onPause
        if (_recorder != null)
        {
            _recorder.stop();
            _recorder.release();
            _recorder = null;
        }
    
        Button saveRecordButton = (Button) this.findViewById(R.id.button_save_record);
        TextView recordingTextView = (TextView) this.findViewById(R.id.textview_recording);
        // Enabled even when onPause already released the recorder, so Save also becomes available
        // on the press that follows a pause.
        saveRecordButton.setEnabled(true);
        recordingTextView.setText(R.string.waiting_to_record);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EasyTracker.getInstance().activityStop(this);
    }
}
