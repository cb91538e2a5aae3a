/*
 * Wraps a Google Analytics tracker for the app. The constructor reads the package version code,
 * turns on the library's debug logging, and gets a tracker for DEVELOPER_KEY, which it also makes
 * the default tracker. trackUserAction and trackView both build a label from
 * APPLICATION_DATA_STRING_FORMAT, the version code and one of the CODE_ constants, then log it.
 * trackUserAction sends the label as an event in the "UI_action" category, and trackView sends it
 * as a page view. dispatchTrackingMessages pushes queued hits out through GAServiceManager, and
 * reportNewSession asks the tracker to start a new session.
 */
package com.ixnovex.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class Tracker2
{
	/**
	 * Passed to GoogleAnalytics.setDebug in the constructor.
	 */
	public static final boolean SHOW_GOOGLE_ANALYTICS_MESSSAGES_IN_LOGS = true;
	private static final String DEVELOPER_KEY = "UA-XXXXXXXX-X";
	public static final int TIME_BETWEEN_MESSAGES_AUTO_DISPATCH_IN_SECONDS = 60;
	
	/**
	 * If the package lookup in the constructor fails, this keeps its initial value, and labels are
	 * still built with it.
	 */
	private String _versionCode = "";
	
	
	private Context _context;
	private Tracker _tracker;
	


	/**
	 * Sent as the event action through its enum name, BUTTON_PRESS or SELECT_BOX.
	 */
	public static enum UserAction
	{
		BUTTON_PRESS,
		SELECT_BOX
	}
	
	
	/**
	 * The first %s is the version code and the second is the event code; version 12 with
	 * CODE_START_PRANK gives "android/LOCKER_PRANK_12/Scare_Start_Prank_Pressed".
	 */
	private final String APPLICATION_DATA_STRING_FORMAT = "android/LOCKER_PRANK_%s/%s";
	
	/**
	 * Codes for trackView and trackUserAction, used as the last segment of the label.
	 */
	public static final String CODE_INSTRUCTIONS_ACTIVITY_ENTERED = "Instructions_Activity_Entered";
	public static final String CODE_SETTINGS_ACTIVITY_ENTERED = "Settings_Activity_Entered";
	public static final String CODE_BILLING_ACTIVITY_ENTERED = "Billing_Activity_Entered";
	public static final String CODE_MAIN_ACTIVITY_ENTERED = "Main_Activity_Entered";
	
	public static final String CODE_SETTINGS_SET_SCARE_USING_PROXIMITY = "Setting_Set_Using_Proximity";
	public static final String CODE_SETTINGS_UNSET_SCARE_USING_PROXIMITY = "Setting_Set_Not_Using_Proximity";
	public static final String CODE_SETTINGS_PLAY_SCARE_SOUND = "Setting_Play_Scare_Sound";
	
	public static final String CODE_SETTINGS_UPLOAD_IMAGE_FROM_GALLERY = "Setting_Upload_Image_From_Gallery";
	public static final String CODE_SETTINGS_UPLOAD_IMAGE_FROM_CAMERA = "Setting_Upload_Image_From_Camera";
	public static final String CODE_SETTINGS_UPLOAD_AUDIO_FROM_GALLERY = "Setting_Upload_Audio_From_Gallery";
	public static final String CODE_SETTINGS_UPLOAD_AUDIO_FROM_RECORDER = "Setting_Upload_Audio_From_Recorder";
	
	
	public static final String  CODE_REQUESTED_IMAGE_PURCHASE_DETAILS= "Requested_Purchase_Details_Image";
	public static final String  CODE_REQUESTED_AUDIO_PURCHASE_DETAILS = "Requested_Purchase_Details_Audio";
	public static final String  CODE_REQUESTED_PROXIMITY_PURCHAGE_DETAILS = "Requested_Purchase_Details_Proximity"; 
	public static final String  CODE_REQUESTED_UNLIMITED_SHARING_PURCHASE_DETAILS = "Requested_Purchase_Details_Sharing"; 
	public static final String  CODE_REQUESTED_ALL_PURCHASE_DETAILS = "Requested_Purchase_Details_All"; 
	public static final String  CODE_REQUESTED_IMAGE_AND_AUDIO_PURCHASE_DETAILS = "Requested_Purchase_Details_Image_And_Audio";
	
	public static final String CODE_START_PRANK = "Scare_Start_Prank_Pressed";
	public static final String CODE_SCARE_CORRECT_USER = "Scare_Correct_User";
	public static final String CODE_SCARE_WRONG_USER = "Start_Wrong_User";
	
	public static final String CODE_SHARING_SHARED_VIDEO = "Video_Sharing_Shared_Video" ;
	public static final String CODE_SHARING_NOT_SHARED_VIDEO = "Video_Sharing_Not_Shared_Video" ;
	
	public Tracker2(Context context)
	{
		_context = context;
		
		
		try
		{
			// Flags 0 asks only for basic package info; the integer versionCode is stored as text
			// for use in labels.
			_versionCode = String.valueOf(context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode);
			
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		
		GoogleAnalytics myInstance = GoogleAnalytics.getInstance(context.getApplicationContext()); 
		
		myInstance.setDebug(SHOW_GOOGLE_ANALYTICS_MESSSAGES_IN_LOGS);
		
		
		_tracker = myInstance.getTracker(DEVELOPER_KEY);
		// Registered as the default, so callers of getDefaultTracker on the same GoogleAnalytics
		// instance get this tracker.
		myInstance.setDefaultTracker(_tracker);

		
			

	}
	
	
	public void dispatchTrackingMessages()
	{
		// Sends queued hits now rather than waiting for the periodic dispatch.
		GAServiceManager.getInstance().dispatch();
	}
	

	
	public void trackUserAction(String code, UserAction userAction)
	{
		// Same label shape as trackView, so an event and a view for one code carry the same label.
		String formatedString = String.format(APPLICATION_DATA_STRING_FORMAT, _versionCode, code);
		
		Log.d("Text", "Dana: Tracker: trackEvent: formatedString: " +  formatedString);
		
		// The value argument is null, so no numeric value goes with the event.
		_tracker.trackEvent("UI_action",  // Category  
                userAction.toString(),  // Action 
                formatedString,   // Label  
                null);   // Value  

		
	}
	
	public void trackView(String code)
	{
		String formatedString = String.format(APPLICATION_DATA_STRING_FORMAT, _versionCode, code);
		Log.d("Text", "Dana: Tracker: trackView: formatedString: " +  formatedString);
		_tracker.trackView(formatedString);
	}

	public void reportNewSession()
	{
		_tracker.setStartSession(true);
	}



	
	
	

	
}
