/*
 * Contract for ad managers: load and show an ad, register a listener, switch the slide-in on or
 * off, and read the ad's display status.
 */
package com.ixnovex.commercials;

public interface ICommercialManager
{
	public void integrateCommercial();

	public void setCommercialResponse(ICommercialResponse listener);

	public void setAnimationEnabled(boolean enabled);
	
	public CommercialManagerAnimation.AdViewStatus getCommercialAddStatus();
}
