/*
 * Runs a task once, just before a view is next drawn, through a pre-draw listener that removes
 * itself after its first call.
 */
package com.ixnovex.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {
	
	
	public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
	    final ViewTreeObserver vto = view.getViewTreeObserver();
	    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				runnable.run();
				// The observer is fetched again because the one captured at registration may no
				// longer be alive.
				final ViewTreeObserver vto = view.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				// Returning true lets this draw go ahead.
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

}
