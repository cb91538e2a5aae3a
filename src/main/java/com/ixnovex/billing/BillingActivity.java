/*
 * When the buy button is pressed, the screen tracks the press and asks StoreBillingService for
 * PRODUCT_CUSTOMIZE_ALL. On a purchase it records the product id in BillingDatabase and closes;
 * when billing is not supported it shows a dialog and stays open. A view is tracked on every
 * resume, and EasyTracker is started in onCreate and stopped in onDestroy.
 */
package com.ixnovex.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.ixnovex.R;
import com.ixnovex.analytics.Tracker2;
import com.ixnovex.utils.App;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Purchase screen: buys "customize_all" from the store and records it in BillingDatabase.
 */
public class BillingActivity extends Activity
{
	private static final String PRODUCT_CUSTOMIZE_ALL = "customize_all";
	/**
	 * Created in onCreate and used by the purchase callback.
	 */
	BillingDatabase _billingDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_layout);

		_billingDatabase = new BillingDatabase(this);

		findViewById(R.id.button_billing_buy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tracker2 tracker = App.global().getTracker();
				tracker.trackUserAction(Tracker2.CODE_REQUESTED_ALL_PURCHASE_DETAILS, Tracker2.UserAction.BUTTON_PRESS);

				StoreBillingService.requestPurchase(PRODUCT_CUSTOMIZE_ALL, new StoreBillingService.IPurchaseListener()
				{
					@Override
					public void onPurchased(String productId)
					{
						// Stores the id the store reports, not the constant that was asked for.
						_billingDatabase.addPurchasedProduct(productId);
						finish();
					}

					@Override
					public void onBillingNotSupported(String productId)
					{
						// OK has no listener; it only closes the dialog, and the screen stays open
						// so the user can try again.
						new AlertDialog.Builder(BillingActivity.this)
								.setTitle(R.string.billing_not_supported_title)
								.setMessage(R.string.billing_not_supported_message)
								.setPositiveButton(android.R.string.ok, null)
								.show();
					}
				});
			}
		});

		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Tracker2 tracker = App.global().getTracker();
		// Counted on every resume, so coming back from another screen counts again.
		tracker.trackView(Tracker2.CODE_BILLING_ACTIVITY_ENTERED);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EasyTracker.getInstance().activityStop(this);
	}
}
