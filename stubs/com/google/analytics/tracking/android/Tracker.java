package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics v2 SDK (not served): turns events and views into hits and
 * queues them in GAServiceManager.
 */
public class Tracker
{
	private final GoogleAnalytics _analytics;
	private final String _trackingId;
	private boolean _startSession = false;

	Tracker(GoogleAnalytics analytics, String trackingId)
	{
		_analytics = analytics;
		_trackingId = trackingId;
	}

	public void trackEvent(String category, String action, String label, Long value)
	{
		send("event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void trackView(String screenName)
	{
		send("view " + screenName);
	}

	/**
	 * The next hit starts a new session.
	 */
	public void setStartSession(boolean startSession)
	{
		_startSession = startSession;
	}

	private void send(String hit)
	{
		if (_startSession)
		{
			hit += " session=start";
			_startSession = false;
		}
		hit = _trackingId + " " + hit;
		if (_analytics._debug)
			Log.d(GAServiceManager.TAG, "queued: " + hit);
		GAServiceManager.getInstance().queue(hit);
	}
}
