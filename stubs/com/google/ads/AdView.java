package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): a plain banner with the word "Ad".
 * loadAd answers later on the main thread, always with onReceiveAd.
 */
public class AdView extends TextView implements Ad
{
	private AdListener _adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setMinHeight(Math.round(adSize._height * activity.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener adListener)
	{
		_adListener = adListener;
	}

	/**
	 * Ignores the request, unlike the SDK, which fetches an ad over the network and can call
	 * onFailedToReceiveAd.
	 */
	public void loadAd(AdRequest adRequest)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_adListener != null)
					_adListener.onReceiveAd(AdView.this);
			}
		});
	}
}
