/*
 * Shows the front camera's preview on this view's surface and records it through MediaRecorder.
 * The camera is opened by setCameraEnabled and the surface arrives through surfaceCreated, in
 * either order; both paths call startPreview. startPreview runs only once _camera is set and
 * _hasSurface is true, and then starts any recording asked for earlier through
 * requestRecordingWhenPossible. A recording unlocks the camera for the recorder, and
 * releaseRecorder locks it again, so it always runs before stopPreview or release.
 */
package com.ixnovex.activities.scare_activity;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixnovex.utils.Logger;

/**
 * Shows the front camera's preview and records video with sound from it into a file.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera _camera;
    private int _cameraId;
    /**
     * Non-null exactly while a recording owns the unlocked camera; startRecording and
     * releaseRecorder use it as the "recording runs" flag.
     */
    private MediaRecorder _mediaRecorder;
    private String _recordingFilePath;
    private boolean _hasSurface = false;
    /**
     * Remembers a request made before the camera and the surface were both ready; startPreview
     * honours it, and startRecording clears it.
     */
    private boolean _isRecordingRequested = false;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // Needed for the camera preview before Android 3.0.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setRecordingFilePath(String recordingFilePath) {
        _recordingFilePath = recordingFilePath;
    }

    /**
     * Records at once if the camera and the surface are ready, else as soon as both are.
     */
    public void requestRecordingWhenPossible() {
        _isRecordingRequested = true;
        startRecording();
    }

    /**
     * Does nothing while a recording runs, or before the camera and the surface are ready.
     */
    public void startRecording() {
        if (_mediaRecorder != null || _camera == null || !_hasSurface) {
            return;
        }
        // Cleared before the attempt, so a failed prepare or start is not retried by a later
        // startPreview unless recording is requested again.
        _isRecordingRequested = false;
        // The camera must be unlocked before setCamera so the recorder can use it; releaseRecorder
        // locks it back.
        _camera.unlock();
        _mediaRecorder = new MediaRecorder();
        _mediaRecorder.setCamera(_camera);
        // Both sources are set before setProfile, because the profile's output format and encoders
        // apply to the sources already chosen.
        _mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        _mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses the low-quality profile of the chosen camera; the tests register exactly this
        // profile for camera 0.
        _mediaRecorder.setProfile(CamcorderProfile.get(_cameraId, CamcorderProfile.QUALITY_LOW));
        _mediaRecorder.setOutputFile(_recordingFilePath);
        _mediaRecorder.setPreviewDisplay(getHolder().getSurface());
        try {
            _mediaRecorder.prepare();
            _mediaRecorder.start();
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.DEBUG, "recording failed: " + e);
            // Resets the recorder and relocks the camera, leaving the view in its not-recording
            // state.
            releaseRecorder();
        }
    }

    /**
     * True opens the front camera (or the first one) and starts its preview; false stops the
     * recording and releases the camera.
     */
    public void setCameraEnabled(boolean enabled) {
        if (enabled && _camera == null) {
            // Falls back to camera 0 when no camera faces front, for example on a phone with only
            // a back camera.
            _cameraId = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    _cameraId = i;
                    break;
                }
            }
            try {
                // open throws when the camera is busy or missing; _camera then stays null, and
                // every later call returns early.
                _camera = Camera.open(_cameraId);
            } catch (RuntimeException e) {
                Logger.log(Logger.LogLevel.DEBUG, "camera not available: " + e);
                return;
            }
            startPreview();
        } else if (!enabled && _camera != null) {
            // Runs before stopPreview and release because it calls _camera.lock(), which needs the
            // camera still open.
            releaseRecorder();
            _camera.stopPreview();
            _camera.release();
            _camera = null;
        }
    }

    private void startPreview() {
        if (_camera == null || !_hasSurface) {
            return;
        }
        try {
            // Failing here leaves the preview off and starts no recording, even if one was
            // requested.
            _camera.setPreviewDisplay(getHolder());
            _camera.startPreview();
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.DEBUG, "preview failed: " + e);
            return;
        }
        if (_isRecordingRequested) {
            startRecording();
        }
    }

    private void releaseRecorder() {
        if (_mediaRecorder == null) {
            return;
        }
        try {
            _mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
        }
        _mediaRecorder.release();
        _mediaRecorder = null;
        // Gives the camera back to this process so that stopPreview and release can follow.
        _camera.lock();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may come before or after the camera opens; startPreview returns early if the
        // camera is not open yet.
        _hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        _hasSurface = false;
        // The camera stays open: a later surfaceCreated restarts the preview, but the recording
        // resumes only if requested again.
        if (_camera != null) {
            releaseRecorder();
            _camera.stopPreview();
        }
    }
}
