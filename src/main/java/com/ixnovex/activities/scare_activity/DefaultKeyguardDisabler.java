/*
 * Keeps one process-wide instance holding a single KeyguardLock, which disables and re-enables the
 * system lock screen. The lock is made lazily from App.global(), so App.onCreate must have run
 * before the first call.
 */
package com.ixnovex.activities.scare_activity;

import android.app.KeyguardManager;
import android.content.Context;

import com.ixnovex.utils.App;

/**
 * Turns the system keyguard (the default lock screen) off and on again through one keyguard
 * lock, so that the scare screen is the first thing seen when the phone wakes up.
 */
public class DefaultKeyguardDisabler {
    private static final String TAG = DefaultKeyguardDisabler.class.getCanonicalName();
    /**
     * getInstance is synchronized, so only one instance is ever created, even when several threads
     * call it.
     */
    private static DefaultKeyguardDisabler _instance;
    private KeyguardManager.KeyguardLock _keyguardLock;

    public static synchronized DefaultKeyguardDisabler getInstance() {
        if (_instance == null) {
            _instance = new DefaultKeyguardDisabler();
        }
        return _instance;
    }

    /**
     * The same lock must be used to re-enable the keyguard, so it is created once.
     */
    public void setEnabledDefaultKeyguard(boolean enabled) {
        if (_keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) App.global().getSystemService(Context.KEYGUARD_SERVICE);
            // TAG names the lock; it is made on the first call, whether that call enables or
            // disables.
            _keyguardLock = keyguardManager.newKeyguardLock(TAG);
        }
        if (enabled) {
            _keyguardLock.reenableKeyguard();
        } else {
            _keyguardLock.disableKeyguard();
        }
    }
}
