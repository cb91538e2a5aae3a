package com.android.vending.billing;

/**
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. It sells
 * nothing: every request is answered "billing not supported". Only a test's own call to
 * setSellsProductsForTests(true) makes it answer "bought".
 */
public class StoreBillingService
{
	public interface IPurchaseListener
	{
		void onPurchased(String productId);

		void onBillingNotSupported(String productId);
	}

	private static boolean _sellsProducts = false;

	public static void setSellsProductsForTests(boolean sellsProducts)
	{
		_sellsProducts = sellsProducts;
	}

	public static void requestPurchase(String productId, IPurchaseListener listener)
	{
		if (_sellsProducts)
			listener.onPurchased(productId);
		else
			listener.onBillingNotSupported(productId);
	}
}
