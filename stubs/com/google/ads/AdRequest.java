package com.google.ads;

/**
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): a request for an ad.
 */
public class AdRequest
{
	/**
	 * The SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR; this one has
	 * only NO_FILL.
	 */
	public enum ErrorCode
	{
		NO_FILL
	}
}
