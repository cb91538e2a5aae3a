package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v2 SDK (not served): hands out trackers whose hits stay in
 * memory until GAServiceManager dispatches them to the log. Nothing goes over the network.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics _instance;
	private Tracker _defaultTracker;
	boolean _debug = false;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (_instance == null)
			_instance = new GoogleAnalytics();
		return _instance;
	}

	/**
	 * With debug on, every hit is also logged when it is queued.
	 */
	public void setDebug(boolean debug)
	{
		_debug = debug;
	}

	public Tracker getTracker(String trackingId)
	{
		return new Tracker(this, trackingId);
	}

	public void setDefaultTracker(Tracker tracker)
	{
		_defaultTracker = tracker;
	}

	Tracker getDefaultTracker()
	{
		return _defaultTracker;
	}
}
