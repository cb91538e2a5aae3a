/*
 * AdMob banner version of the animated ad manager. The constructor only stores the activity and
 * layouts, so nothing loads until integrateCommercial is called. integrateCommercial creates the
 * banner once, requests an ad and listens for the outcome. When an ad arrives, goToAdMode puts the
 * banner into the container and starts the base class's slide-in, and the listener is told true.
 * Every other callback, including a failed load, reports false.
 */
package com.ixnovex.commercials;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnovex.R;
import com.ixnovex.utils.Logger;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GoogleAdModCommercialManager extends CommercialManagerAnimation
{
	private static final AdSize AD_SIZE = AdSize.BANNER;
	private AdView _adView;

	protected GoogleAdModCommercialManager(Activity activity, ViewGroup adViewContainerLayout,
			ViewGroup activityLayout)
	{
		_activity = activity;
		_currentAdViewStatus = AdViewStatus.NOT_SHOWN;
		_adViewContainerLayout = adViewContainerLayout;
		_activityLayout = activityLayout;
	}

	@Override
	public void integrateCommercial()
	{

		// The null check makes repeat calls do nothing, so each manager has one AdView and sends
		// one request.
		if (_adView == null)
		{
			// The ad unit key comes from the app's string resources.
			_adView = new AdView(_activity, AD_SIZE, _activity.getString(R.string.admob_key));

			AdRequest adRequest = new AdRequest();

			_adView.loadAd(adRequest);
			_adView.setBackgroundColor(Color.WHITE);
			_adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

			_adView.setAdListener(new AdListener()
			{

				@Override
				public void onReceiveAd(Ad ad)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});

					// goToAdMode runs before the listener hears of success, but the slide-in
					// itself waits for the next draw.
					goToAdMode();

					if (_commercialResponse != null)
					{
						_commercialResponse.onCommercialResponse(true);
					}
				}

				@Override
				public void onPresentScreen(Ad ad)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});

					if (_commercialResponse != null)
					{
						_commercialResponse.onCommercialResponse(false);
					}
				}

				@Override
				public void onLeaveApplication(Ad ad)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});

					if (_commercialResponse != null)
					{
						_commercialResponse.onCommercialResponse(false);
					}

				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});

					if (_commercialResponse != null)
					{
						_commercialResponse.onCommercialResponse(false);
					}
				}

				@Override
				public void onDismissScreen(Ad ad)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});

					Logger.log(Logger.LogLevel.DEBUG, "ADDS: GoogleMobAds: onDismissScreen");

					if (_commercialResponse != null)
					{
						_commercialResponse.onCommercialResponse(false);
					}

				}
			});
		}
	}

	private void goToAdMode()
	{
		// Clearing the container first leaves the banner as its only child.
		_adViewContainerLayout.removeAllViews();
		_adViewContainerLayout.addView(_adView);

		startAnimation(_adViewContainerLayout, _activityLayout);
	}
}
