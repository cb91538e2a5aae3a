/*
 * Passes messages to android.util.Log under the tag "ixnovex"; the only level, DEBUG, goes to
 * Log.d.
 */
package com.ixnovex.utils;

import android.util.Log;

/**
 * Writes the app's messages to android.util.Log under one tag.
 */
public class Logger
{
	private static final String TAG = "ixnovex";

	public enum LogLevel
	{
		DEBUG
	}

	public static void log(LogLevel level, String message)
	{
		switch (level)
		{
		case DEBUG:
			Log.d(TAG, message);
			break;
		}
	}
}
