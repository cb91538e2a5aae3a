/*
 * Maps a CommercialModeType to an ICommercialManager; the single type, GoogleAdMod, yields a
 * GoogleAdModCommercialManager built from the given activity and layouts.
 */
package com.ixnovex.commercials;

import android.app.Activity;
import android.view.ViewGroup;

public class CommercialsManagerFactory
{
	public static enum CommercialModeType
	{
		GoogleAdMod
	}

	public static ICommercialManager getInstance(CommercialModeType commercialMode,
			Activity activity, ViewGroup adViewContainerLayout, ViewGroup activityLayout)
	{

		// Stays null for any type that has no case in the switch.
		ICommercialManager commercialManager = null;

		switch (commercialMode)
		{
		case GoogleAdMod:
			commercialManager = new GoogleAdModCommercialManager(activity,
					adViewContainerLayout, activityLayout);
			break;
		}
		return commercialManager;
	}
}
