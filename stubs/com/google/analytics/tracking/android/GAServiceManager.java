package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 SDK (not served): holds the queued hits; dispatch writes
 * them to the log and empties the queue.
 */
public class GAServiceManager
{
	static final String TAG = "GoogleAnalytics";
	private static final GAServiceManager _instance = new GAServiceManager();
	private final List<String> _hits = new ArrayList<String>();

	public static GAServiceManager getInstance()
	{
		return _instance;
	}

	synchronized void queue(String hit)
	{
		_hits.add(hit);
	}

	public synchronized void dispatch()
	{
		for (String hit : _hits)
			Log.i(TAG, "dispatched: " + hit);
		_hits.clear();
	}
}
