/*
 * onCreate stores this instance in _global before any activity or service starts, and static
 * helpers such as global() and isDebuggable read it. global() returns null before onCreate has
 * run.
 */
package com.ixnovex.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.view.WindowManager;

import com.ixnovex.analytics.Tracker2;

/**
 * The application: gives global access to itself and to the one Tracker2 of the app.
 */
public class App extends Application
{
	private static App _global;
	private Tracker2 _tracker;

	@Override
	public void onCreate()
	{
		super.onCreate();
		_global = this;
		// Created first, so that it is the default tracker when EasyTracker sees the first activity.
		_tracker = new Tracker2(this);
	}

	public static App global()
	{
		return _global;
	}

	public Tracker2 getTracker()
	{
		return _tracker;
	}

	public static Point getScreenSize(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		// Fills a new Point with the default display's size in pixels, so each caller gets its own
		// object.
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}

	public static boolean isDebuggable()
	{
		// Needs onCreate to have set _global; FLAG_DEBUGGABLE comes from the manifest's debuggable
		// attribute.
		return (_global.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
