/*
 * A started and bound service that, while enabled, launches ScareActivity each time the screen
 * turns off. The enabled flag is written to private SharedPreferences and read back in onCreate,
 * so a recreated service resumes listening. Clients toggle it through
 * LocalBinder.setScreenMonitorEnabled, which goes through setListenToScreenEvents.
 * _isListeningToScreenEvents keeps registration and unregistration paired, including in onDestroy.
 */
package com.ixnovex.activities.screen_monitor_service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.ixnovex.activities.scare_activity.ScareActivity;
import com.ixnovex.utils.Logger;

/**
 * Service that sits in the background and listens to screen event broadcasts so that the app can show the scare
 * activity when the screen turns off.
 */
public class ScreenMonitorService extends Service {
    /**
     * Also used as the SharedPreferences file name, so the stored flag is tied to this class name.
     */
    private static final String TAG = ScreenMonitorService.class.getCanonicalName();
    private final IBinder _binder = new LocalBinder();

    /**
     * Mirrors whether _screenReceiver is registered; unregistering a receiver that isn't
     * registered throws IllegalArgumentException.
     */
    boolean _isListeningToScreenEvents = false;

    // Starts the scare activity when the screen is turned off.
    private final BroadcastReceiver _screenReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                Logger.log(Logger.LogLevel.DEBUG, "screen turned off");
                Intent newIntent = new Intent(context, ScareActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context;
                // REORDER_TO_FRONT brings an existing ScareActivity forward instead of stacking
                // another.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT 
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(newIntent);
            }
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        Logger.log(Logger.LogLevel.DEBUG, "service created");
        final SharedPreferences pref = getSharedPreferences(TAG, MODE_PRIVATE);
        // Defaults to off the first time the service is created.
        boolean enableListenToScreenEvents = pref.getBoolean("listenToScreenEvents", false);
        setListenToScreenEvents(enableListenToScreenEvents);
    }

    private void setListenToScreenEvents(boolean enable) {
        // Requests that match the current state change nothing, not even the stored flag.
        if (_isListeningToScreenEvents == enable) {
            return;
        }

        // save the state.
        SharedPreferences pref = getSharedPreferences(TAG, MODE_PRIVATE);
        // commit writes synchronously, so the saved flag is in place before the receiver state
        // changes.
        pref.edit().putBoolean("listenToScreenEvents", enable).commit();

        if (enable) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(_screenReceiver, filter);
            _isListeningToScreenEvents = true;
        } else {
            unregisterReceiver(_screenReceiver);
            _isListeningToScreenEvents = false;
        }
    }

    @Override public void onDestroy() {
        Logger.log(Logger.LogLevel.DEBUG, "service destroyed");

        if (_isListeningToScreenEvents) {
            unregisterReceiver(_screenReceiver);
        }

        super.onDestroy();
    }

    /**
     * Every client gets the same binder, which calls straight into this service instance.
     */
    @Override public IBinder onBind(Intent intent) {
        return _binder;
    }

    public class LocalBinder extends Binder {
        public void setScreenMonitorEnabled(boolean enabled) {
            Logger.log(Logger.LogLevel.DEBUG, "setting screen monitoring to " + enabled);
            setListenToScreenEvents(enabled);
        }
    }
    
}
