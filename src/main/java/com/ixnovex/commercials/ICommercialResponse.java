/*
 * Callbacks from an ad manager: whether an ad loaded, the ad's measured height, and the start and
 * end of its slide-in.
 */
package com.ixnovex.commercials;

public interface ICommercialResponse
{

	void onCommercialHeightMeasured(int adViewHeight);

	void onCommercialResponse(boolean addSuccessfullyAdded);

	void onAnimationStarts();

	void onAnimationEnds();
}
