package com.google.ads;

/**
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): the events of an ad.
 */
public interface AdListener
{
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
