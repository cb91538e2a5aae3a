/*
 * Base for ad managers that slides an ad view down into place while shrinking the activity layout
 * to make room for it. startAnimation waits for the next pre-draw pass, when both views have
 * measured heights. It then moves the ad with a translate, starts a scale on the activity layout
 * once the translate begins, and at the end sets the layout's real height to the shrunken value.
 * _currentAdViewStatus moves from NOT_SHOWN to STARTED_ANIMATING, then ANIMATING, then SHOWN, and
 * startAnimation does work only while it is NOT_SHOWN. The optional ICommercialResponse listener
 * is told when the animation starts and ends, and how tall the ad is.
 */
package com.ixnovex.commercials;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public abstract class CommercialManagerAnimation implements ICommercialManager
{
	public static final int AD_VIEW_ANIMATION_DURATION = 1000;
	public static final boolean ENABLE_ADS = true;
	
	Activity _activity;
	ICommercialResponse _commercialResponse;
	protected ViewGroup _activityLayout;
	protected ViewGroup _adViewContainerLayout;
	private boolean _animationEnabled = true;
	

	public enum AdViewStatus
	{
		NOT_SHOWN,
		STARTED_ANIMATING,
		ANIMATING,
		SHOWN
	}

	protected AdViewStatus _currentAdViewStatus = AdViewStatus.NOT_SHOWN;

	protected void startAnimation(final View adLayout, final ViewGroup activityLayout)
	{
		// With animation off, the ad simply appears: the status stays NOT_SHOWN and the layout
		// height is left as it is.
		if (!_animationEnabled && _currentAdViewStatus == AdViewStatus.NOT_SHOWN)
		{
			adLayout.setVisibility(View.VISIBLE);
		}else if (_animationEnabled && _currentAdViewStatus == AdViewStatus.NOT_SHOWN)
		{
			adLayout.setVisibility(View.VISIBLE);
			// Heights are read in the pre-draw callback because the views have been measured and
			// laid out by then.
			CommercialManagerAnimation.runJustBeforeBeingDrawn(adLayout, new Runnable()
			{
				int _newActivityLayoutHeight;

				public void run()
				{

					int adViewHeight = adLayout.getHeight();

					int oldActivityLayoutHeight = activityLayout.getHeight();
					// For example, an 800 px layout and a 50 px ad give 750.
					int newActivityLayoutHeight = oldActivityLayoutHeight - adViewHeight;
					_newActivityLayoutHeight = newActivityLayoutHeight;

					// Starts one ad height above its final place and slides down into it.
					final TranslateAnimation adViewTranslateAnimation = new TranslateAnimation(0, 0, -1
							* adViewHeight, 0);
					adViewTranslateAnimation.setDuration(AD_VIEW_ANIMATION_DURATION);
					adViewTranslateAnimation.setFillEnabled(true);
					// Fill-after holds the end frame on screen until onAnimationEnd makes the real
					// layout change.
					adViewTranslateAnimation.setFillAfter(true);

					// With 800 and 750 this is 0.9375; pivot Y at 1.0 keeps the bottom edge fixed
					// while the top edge moves down to meet the ad.
					float activityLayoutScaleInAdMode = (float) newActivityLayoutHeight / oldActivityLayoutHeight;
					final ScaleAnimation activityLayoutScaleAnimation = new ScaleAnimation(1f, 1f, 1f,
							activityLayoutScaleInAdMode, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f);

					activityLayoutScaleAnimation.setFillEnabled(true);
					activityLayoutScaleAnimation.setFillAfter(true);
					activityLayoutScaleAnimation.setDuration(AD_VIEW_ANIMATION_DURATION);

					adViewTranslateAnimation.setAnimationListener(new Animation.AnimationListener()
					{
						public void onAnimationStart(Animation animation)
						{
							if (_commercialResponse != null)
							{
								_commercialResponse.onAnimationStarts();
								_commercialResponse.onCommercialHeightMeasured(adLayout.getHeight());
							}
							// The scale starts from the ad's start callback so the two animations
							// run together.
							activityLayout.startAnimation(activityLayoutScaleAnimation);
							_currentAdViewStatus = AdViewStatus.ANIMATING;
						}

						public void onAnimationRepeat(Animation animation)
						{
						}

						public void onAnimationEnd(Animation animation)
						{
							// Fill is turned off because the layout params set below now give the
							// height the scale was only drawing.
							activityLayoutScaleAnimation.setFillAfter(false);
							adViewTranslateAnimation.setFillAfter(false);
							adViewTranslateAnimation.setAnimationListener(null);
							_currentAdViewStatus = AdViewStatus.SHOWN;

							ViewGroup.LayoutParams layoutParams = activityLayout.getLayoutParams();
							layoutParams.height = _newActivityLayoutHeight;
							activityLayout.setLayoutParams(layoutParams);

							if (_commercialResponse != null)
							{
								_commercialResponse.onAnimationEnds();
							}
						}
					});

					adLayout.startAnimation(adViewTranslateAnimation);
					_currentAdViewStatus = AdViewStatus.STARTED_ANIMATING;

				}
			});

		}
	}

	/**
	 * Runs the runnable once, on the first pre-draw after it is registered, then removes itself;
	 * returning true lets that draw go ahead.
	 */
	protected static void runJustBeforeBeingDrawn(final View view, final Runnable runnable)
	{
		final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				runnable.run();
				// The observer is fetched again instead of reusing the earlier one, since a view's
				// ViewTreeObserver can be replaced.
				final ViewTreeObserver vto = view.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	public void setCommercialResponse(ICommercialResponse commercialResponse)
	{

		_commercialResponse = commercialResponse;

	}

	@Override
	public void setAnimationEnabled(boolean enabled)
	{
		_animationEnabled = enabled;
		
	}

	@Override
	public CommercialManagerAnimation.AdViewStatus getCommercialAddStatus()
	{
		return _currentAdViewStatus;
	}
}
