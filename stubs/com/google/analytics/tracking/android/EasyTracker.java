package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for the Google Analytics v2 SDK (not served): tracks a view of each activity that
 * starts, through the default tracker, and dispatches the queued hits when an activity stops.
 */
public class EasyTracker
{
	private static final EasyTracker _instance = new EasyTracker();

	public static EasyTracker getInstance()
	{
		return _instance;
	}

	public void activityStart(Activity activity)
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
		Tracker tracker = analytics.getDefaultTracker();
		if (tracker != null)
			tracker.trackView(activity.getClass().getCanonicalName());
	}

	public void activityStop(Activity activity)
	{
		GAServiceManager.getInstance().dispatch();
	}
}
