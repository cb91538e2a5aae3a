/*
 * Shows a camera preview with an eye image, sweeps horizontal and vertical scan lines across it,
 * plays a looping scan sound, and tells a listener once a scan has run long enough. The scanning
 * type, read from ScareRepository each time it is needed, decides what starts a scan: a held touch
 * on the preview layout in TOUCH mode, or a near reading from the proximity sensor in PROXIMITY
 * mode. Both paths go through onScanStarted, which turns on the animation, the sound and camera
 * recording. The upward sweep's end callback counts cycles and, after
 * NUMBER_OF_ANIMATIONS_TILL_SENSED of them, notifies the listener and shuts scanning down.
 * Lifecycle callbacks switch the camera, sensor and sound on and off, and the flags _isAnimating,
 * _isListeningToProximitySensor and _hasSensedUser keep each toggle from acting twice.
 */
package com.ixnovex.activities.scare_activity;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixnovex.R;
import com.ixnovex.utils.App;
import com.ixnovex.utils.Logger;
import com.ixnovex.utils.ScareRepository;

public class CameraPreviewFragment extends Fragment {

    /**
     * Proximity events that arrive within this many milliseconds of registering the listener are
     * ignored, so a reading taken as the sensor starts up does not begin a scan at once.
     */
    protected static final long TIME_TO_START_LISTENING_TO_PROXIMITY_SENSOR_IN_MS = 1000;
    /**
     * Completed down-and-up sweeps of the horizontal line needed before the listener is told the
     * user was sensed; at 1000 ms per leg, 2 cycles take about 4000 ms of uninterrupted scanning.
     */
    protected static final int NUMBER_OF_ANIMATIONS_TILL_SENSED = 2;
    /**
     * Appended to the activity's external files directory in onCreateView to form the path the
     * preview view records to.
     */
    public static final String RECORDING_FILE_NAME = "ScareRecordingFile.mp4";
    private static final int ANIMATION_DURATION_IN_MS = 1000;
    private static final String SCAN_AUDIO_NAME = "scan";
    /**
     * Non-null exactly while the scan sound plays; setScanAudioEnabled treats null as the "off"
     * state.
     */
    private MediaPlayer _mediaPlayer;
    private CameraPreviewView _cameraPreviewView;
    private View _eyeImageView;
    private View _horizontailScanLineImageView;
    private View _verticalScanLineImageView;
    private TextView _touchHintTextView;
    private Animation _moveDownAnimation;
    private Animation _moveUpAnimation;
    private Animation _moveRightAnimation;
    private Animation _moveLeftAnimation;
    /**
     * Pixel travel of the horizontal scan line; zero means the views have not been measured yet,
     * which triggers the retry loop in setEnableHorizontalScanLineAnimation.
     */
    private int _animationHeight;
    private int _animationWidth;
    /**
     * Once true, neither proximity readings nor further sweep ends start or report a scan until
     * onCreateView or onResume resets it.
     */
    private boolean _hasSensedUser = false;
    /**
     * Mirrors whether the sensor listener is registered, so register and unregister each happen
     * once per change.
     */
    private boolean _isListeningToProximitySensor = false;
    protected long _timeStartedListeningToProximitySensor = Long.MIN_VALUE;
    private IOnSensedUserListener _onSensedUserListener;
    /**
     * True while the four translate animations exist and run; compared with the requested state so
     * repeated enable or disable calls do nothing.
     */
    private boolean _isAnimating = false;

    /**
     * Fired once per scan, after the required number of sweep cycles; if no listener is set the
     * sweep keeps looping without reporting.
     */
    public interface IOnSensedUserListener {
        void onSensedUser();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        _hasSensedUser = false;

        View rootView = inflater.inflate(R.layout.camera_preview_fragment, container, false);
        _cameraPreviewView = (CameraPreviewView) rootView.findViewById(R.id.cameraPreview);
        _eyeImageView = rootView.findViewById(R.id.eyeImageView);
        _horizontailScanLineImageView = rootView.findViewById(R.id.horizontailScanLineImageView);
        _verticalScanLineImageView = rootView.findViewById(R.id.verticalScanLineImageView);
        _touchHintTextView = (TextView) rootView.findViewById(R.id.touchHintTextView);

        // getExternalFilesDir(null) is the app-specific external directory, so the recording lives
        // with the app's own files.
        String recordingFilePath = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + RECORDING_FILE_NAME;
        _cameraPreviewView.setRecordingFilePath(recordingFilePath);

        ScanningType scanningType = getScanningType();

        if (scanningType == ScanningType.TOUCH) {
            _touchHintTextView.setVisibility(View.VISIBLE);
            View cameraPreviewLayout = rootView.findViewById(R.id.camera_preview_Inner_Frame_Layout);
            // Hold-to-scan: ACTION_DOWN starts and ACTION_UP stops; returning true consumes the
            // down event, which is what makes the later up event arrive here.
            cameraPreviewLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            final String pleaseKeepTouching = getActivity().getResources().getString(R.string.camera_fragment_remain_touch_hint);
                            _touchHintTextView.setText(pleaseKeepTouching);
                            onScanStarted();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            final String touch = getActivity().getResources().getString(R.string.camera_fragment_touch_hint);
                            _touchHintTextView.setText(touch);
                            // Releasing tears down the animations; the next press builds new ones
                            // whose cycle counter starts at zero, so the full count must be swept
                            // again.
                            onScanStopped();
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        if (scanningType == ScanningType.PROXIMITY) {
            // In proximity mode recording is requested up front; the sensor path still calls
            // startRecording through onScanStarted.
            _cameraPreviewView.requestRecordingWhenPossible();
        }



        return rootView;
    }

    /**
     * Called on every touch-down and on every near proximity reading; the animation and audio
     * toggles ignore repeats, while startRecording is called each time.
     */
    private void onScanStarted() {
        setEnableHorizontalScanLineAnimation(true);
        setScanAudioEnabled(true);
        _cameraPreviewView.startRecording();
    }

    private void onScanStopped() {
        setScanAudioEnabled(false);
        setEnableHorizontalScanLineAnimation(false);
    }

    /**
     * The outer test passes only when state must change: enabling while no player exists, or
     * disabling while one does; inside it the first branch is therefore reached only when enable
     * is true.
     */
    private void setScanAudioEnabled(boolean enable) {
        if (enable != (_mediaPlayer != null)) {
            if (enable || _mediaPlayer == null) {
                Resources resources = getActivity().getResources();
                int audioResId = resources.getIdentifier(SCAN_AUDIO_NAME, "raw", getActivity().getPackageName());
                // Each enable creates a new looping player; the other branch stops and releases it
                // so no player outlives a stop or pause.
                _mediaPlayer = MediaPlayer.create(getActivity(), audioResId);
                _mediaPlayer.setLooping(true);
                _mediaPlayer.start();
            } else {
                _mediaPlayer.stop();
                _mediaPlayer.release();
                _mediaPlayer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setEnableProximitySensor(false);
        setEnableHorizontalScanLineAnimation(false);
        _cameraPreviewView.setCameraEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets a user be sensed again after the fragment returns to the foreground.
        _hasSensedUser = false;
        // Before the first layout pass view sizes are zero, so this may still leave zero and defer
        // measurement to the retry loop.
        if (_animationHeight == 0) {
            _animationHeight = _eyeImageView.getHeight() - _horizontailScanLineImageView.getHeight();
            _animationWidth = _eyeImageView.getWidth() - _verticalScanLineImageView.getWidth();
        }

        switch (getScanningType()) {
            case PROXIMITY:
                // Forcing the animation off on resume means no sweep runs until a touch or
                // proximity reading starts a scan.
                setEnableHorizontalScanLineAnimation(false);
                setEnableProximitySensor(true);
                break;
            case TOUCH:
                setEnableHorizontalScanLineAnimation(false);
                break;
        }

        _cameraPreviewView.setCameraEnabled(true);

    }

    @Override
    public void onPause() {
        // Sound stops before super.onPause and the sensor after it; the scan animation is left to
        // onResume and onDestroy to stop.
        setScanAudioEnabled(false);
        super.onPause();
        setEnableProximitySensor(false);
    }

    protected void setEnableHorizontalScanLineAnimation(final boolean enable) {
        // Visibility follows the request even when the state is unchanged or the start is deferred
        // for measurement.
        _horizontailScanLineImageView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        _verticalScanLineImageView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (_isAnimating != enable) {
            // Only enabling needs dimensions; disabling always proceeds to the teardown branch.
            if (enable && _animationHeight == 0) {
                // if view dimensions havn't been calculated, post a message
                // to the loop to retry setAnimation later
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        _animationHeight = _eyeImageView.getHeight()
                                - _horizontailScanLineImageView.getHeight();
                        _animationWidth = _eyeImageView.getWidth() - _verticalScanLineImageView.getWidth();
                        if (_animationHeight == 0 || _animationWidth == 0) {
                            // dimensions haven't be calculated, post a message to retry
                            handler.post(this);
                        } else {
                            // dimensions have been calculated, so run setAnimation again
                            setEnableHorizontalScanLineAnimation(true);
                        }
                    }

                });
            } else {
                // Captured once so the sweep callback keeps the mode that was in effect when the
                // animations were built.
                final ScanningType scanningType = getScanningType();
                Logger.log(Logger.LogLevel.DEBUG, "setting animation to " + enable);
                _isAnimating = enable;
                // Listeners are detached before the fields are nulled so callbacks from the
                // cancelled animations cannot restart the chain.
                if (enable == false) {
                    _horizontailScanLineImageView.clearAnimation();
                    _verticalScanLineImageView.clearAnimation();
                    if (_moveDownAnimation != null) {
                        _moveDownAnimation.cancel();
                        _moveDownAnimation.setAnimationListener(null);
                        _moveDownAnimation = null;
                    }
                    if (_moveUpAnimation != null) {
                        _moveUpAnimation.cancel();
                        _moveUpAnimation.setAnimationListener(null);
                        _moveUpAnimation = null;
                    }
                    if (_moveLeftAnimation!= null) {
                        _moveLeftAnimation.cancel();
                        _moveLeftAnimation.setAnimationListener(null);
                        _moveLeftAnimation = null;
                    }
                    if (_moveRightAnimation!= null) {
                        _moveRightAnimation.cancel();
                        _moveRightAnimation.setAnimationListener(null);
                        _moveRightAnimation = null;
                    }
                    _horizontailScanLineImageView.setVisibility(View.INVISIBLE);
                    _verticalScanLineImageView.setVisibility(View.INVISIBLE);
                } else {
                    // Arguments are fromX, toX, fromY, toY in pixels; fill-after holds the line at
                    // its end offset until the partner animation starts, so it ping-pongs without
                    // jumping back.
                    _moveRightAnimation = new TranslateAnimation(0, _animationWidth, 0, 0);
                    _moveRightAnimation.setFillAfter(true);
                    _moveRightAnimation.setDuration(ANIMATION_DURATION_IN_MS);

                    _moveRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The right and left sweeps start each other from their end callbacks,
                            // looping the vertical line indefinitely; the catch keeps a failure
                            // here, such as the partner field having been cleared, out of the
                            // callback.
                            try {
                                _verticalScanLineImageView.startAnimation(_moveLeftAnimation);
                            } catch(Exception e) {
                                Log.d("Text", "Alex: CameraPreviewFragment: _moveLeftAnimation = null ");
                            }
                        }
                    });

                    _moveLeftAnimation = new TranslateAnimation(_animationWidth, 0, 0, 0);
                    _moveLeftAnimation.setFillAfter(true);
                    _moveLeftAnimation.setDuration(ANIMATION_DURATION_IN_MS);
                    _moveLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                _verticalScanLineImageView.startAnimation(_moveRightAnimation);
                            } catch(Exception e) {
                                Log.d("Text", "Alex: CameraPreviewFragment: _moveLeftAnimation = null ");
                            }
                        }
                    });


                    // The horizontal line travels down by _animationHeight, e.g. 390 px, then back
                    // up; only the upward leg's end counts toward sensing.
                    _moveDownAnimation = new TranslateAnimation(0, 0, 0, _animationHeight);
                    _moveDownAnimation.setFillAfter(true);
                    _moveDownAnimation.setDuration(ANIMATION_DURATION_IN_MS);
                    _moveDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                _horizontailScanLineImageView.startAnimation(_moveUpAnimation);
                            } catch(Exception e) {
                                Log.d("Text", "Alex: CameraPreviewFragment: _moveLeftAnimation = null ");
                            }
                        }
                    });
                    _moveUpAnimation = new TranslateAnimation(0, 0, _animationHeight, 0);
                    _moveUpAnimation.setFillAfter(true);
                    _moveUpAnimation.setDuration(ANIMATION_DURATION_IN_MS);
                    _moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                        // Belongs to this listener instance, so the count restarts at zero
                        // whenever the animations are rebuilt.
                        int numberOfIterations = 0;

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            switch (scanningType) {
                                case PROXIMITY:
                                case TOUCH:
                                    if (_hasSensedUser == false) {
                                        if (_onSensedUserListener != null) {
                                            // Pre-increment: the first upward end gives 1, the
                                            // second gives 2, which reaches the limit, so sensing
                                            // fires after the second full cycle; the break skips
                                            // the restart below.
                                            if (++numberOfIterations >= NUMBER_OF_ANIMATIONS_TILL_SENSED) {
                                                setScanAudioEnabled(false);
                                                _onSensedUserListener.onSensedUser();
                                                _hasSensedUser = true;
                                                setEnableHorizontalScanLineAnimation(false);
                                                setEnableProximitySensor(false);
                                                break;
                                            }
                                        }
                                    }
                                    // Not sensed yet, or no listener set: loop back into the
                                    // downward sweep.
                                    _horizontailScanLineImageView.startAnimation(_moveDownAnimation);
                                    break;
                            }
                        }
                    });
                    // Both lines start together and then run their loops independently, each leg
                    // lasting 1000 ms.
                    _horizontailScanLineImageView.startAnimation(_moveDownAnimation);
                    _verticalScanLineImageView.startAnimation(_moveRightAnimation);
                }
            }
        }
    }

    private SensorEventListener _proximitySensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(final SensorEvent event) {
            // For a proximity sensor values[0] is the distance; here any value of 0 or less counts
            // as near.
            float distance = event.values[0];
            Logger.log(Logger.LogLevel.DEBUG, "distance:" + distance);
            // Example: registered at time t, a reading at t+500 ms is ignored and one at t+1500 ms
            // is acted on.
            if (System.currentTimeMillis() - _timeStartedListeningToProximitySensor > TIME_TO_START_LISTENING_TO_PROXIMITY_SENSOR_IN_MS) {
                if (_hasSensedUser == false) {
                    if (distance <= 0) {
                        onScanStarted();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }

    };

    protected void setEnableProximitySensor(final boolean enabled) {
        if (_isListeningToProximitySensor != enabled) {
            _isListeningToProximitySensor = enabled;

            // The sensor is looked up again on each change; unregistering removes the listener
            // from every sensor it was registered for.
            final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            final Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            if (enabled == true) {
                _timeStartedListeningToProximitySensor = System.currentTimeMillis();
                sensorManager.registerListener(_proximitySensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                sensorManager.unregisterListener(_proximitySensorEventListener);
            }
        }
    }

    /**
     * Chosen from the repository's proximity flag; TOUCH is used whenever the flag is false.
     */
    public enum ScanningType {
        PROXIMITY, TOUCH
    }

    private static ScanningType getScanningType() {
        ScareRepository scareRepository = new ScareRepository(App.global());

        boolean shouldUseProximity = scareRepository.getShouldUseProximity();

        return shouldUseProximity ? ScanningType.PROXIMITY : ScanningType.TOUCH;
    }

    /**
     * Must be set before a sweep finishes its second cycle, otherwise the scan loops without
     * reporting.
     */
    public void setOnSensedUserListener(final IOnSensedUserListener onSensedUserListener) {
        _onSensedUserListener = onSensedUserListener;
    }
}
