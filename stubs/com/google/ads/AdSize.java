package com.google.ads;

/**
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here): the size of a banner in dp.
 */
public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	final int _width;
	final int _height;

	private AdSize(int width, int height)
	{
		_width = width;
		_height = height;
	}
}
