/*
 * Gives one-shot access to ScreenMonitorService's LocalBinder. runOnService builds a handler whose
 * connection callback passes the binder to the caller's runnable and then unbinds. startConnection
 * starts the service before binding, so it keeps running after the unbind. closeConnection clears
 * both the connection and the cached binder, so a handler serves one connection only.
 */
package com.ixnovex.activities.screen_monitor_service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixnovex.activities.screen_monitor_service.ScreenMonitorService.LocalBinder;
import com.ixnovex.utils.App;

public class ServiceHandler {
    protected ServiceConnection _serviceConnection;
    private LocalBinder _svc;

    public static void stopService() {
        App.global().stopService(new Intent(App.global(), ScreenMonitorService.class));
    }

    public interface IServiceRunnable {
        void onServiceReady(LocalBinder svc);
    }

    /**
     * The runnable is called on the main thread once the bind completes; any exception it throws
     * is swallowed so the unbind below still happens.
     */
    public static void runOnService(final IServiceRunnable iServiceRunnable) {
        new ServiceHandler(new IServiceListener() {
            @Override public void onServiceDisconnected() {
            }

            @Override public void onServiceConnected(ServiceHandler lockerServiceHandler, LocalBinder serviceInterface) {
                // running with try/catch to make sure closeConnection will be called
                if (iServiceRunnable != null)
                    try {
                        iServiceRunnable.onServiceReady(serviceInterface);
                    } catch (Exception e) {
                    }

                // The connection callback calls closeConnection again after this returns; that
                // second call finds the connection already null and skips unbinding.
                lockerServiceHandler.closeConnection();
            }
        }).startConnection();
    }

    protected interface IServiceListener {
        void onServiceDisconnected();

        void onServiceConnected(ServiceHandler lockerServiceHandler, LocalBinder serviceInterface);
    }

    protected ServiceHandler(final IServiceListener serviceListener) {
        _serviceConnection = new ServiceConnection() {
            @Override public void onServiceDisconnected(ComponentName className) {
                closeConnection();

                if (serviceListener != null) {
                    serviceListener.onServiceDisconnected();
                }
            }

            @Override public void onServiceConnected(ComponentName className, IBinder service) {
                // The binder is the local binder of the screen monitor service.
                _svc = (LocalBinder) service;

                if (serviceListener != null) {
                    serviceListener.onServiceConnected(ServiceHandler.this, _svc);
                }

                closeConnection();
            }
        };
    }

    /**
     * Binding alone would let the service die at unbind; the earlier startService keeps it alive,
     * and BIND_AUTO_CREATE creates it if needed.
     */
    protected void startConnection() {
        Context context = App.global();
        Intent intent = new Intent(context, ScreenMonitorService.class);
        context.startService(intent);
        context.bindService(intent, _serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Nulling the connection makes repeat calls skip unbindService, which would throw for a
     * connection no longer bound.
     */
    protected void closeConnection() {
        Context context = App.global();
        if (_serviceConnection != null) {
            context.unbindService(_serviceConnection);
        }

        _serviceConnection = null;
        _svc = null;
    }

    /**
     * Non-null only between a connection and the next closeConnection, which here follows straight
     * after the callback.
     */
    protected LocalBinder getServiceInterface() {
        return _svc;
    }
}
