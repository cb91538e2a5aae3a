/*
 * Keeps one table, purchased_products, with product_id as its primary key. Each method opens the
 * database through the helper and closes it before returning, so no handle stays open between
 * calls. Only version 1 exists, and onUpgrade does nothing.
 */
package com.ixnovex.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own record of the in-app products that were bought.
 */
public class BillingDatabase extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "billing.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_PURCHASED_PRODUCTS = "purchased_products";
	private static final String COLUMN_PRODUCT_ID = "product_id";

	public BillingDatabase(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The primary key is what lets CONFLICT_IGNORE in addPurchasedProduct skip a second row
		// for the same id.
		db.execSQL("CREATE TABLE " + TABLE_PURCHASED_PRODUCTS + " (" + COLUMN_PRODUCT_ID + " TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public boolean isInAppProductPurchased(String productId)
	{
		Cursor cursor = getReadableDatabase().query(TABLE_PURCHASED_PRODUCTS, new String[] { COLUMN_PRODUCT_ID },
				COLUMN_PRODUCT_ID + " = ?", new String[] { productId }, null, null, null);
		try
		{
			// moveToFirst is true only when a row matched; an unknown id gives false.
			return cursor.moveToFirst();
		}
		finally
		{
			cursor.close();
			// Both closes are in finally, so the database is closed even when the query's cursor
			// throws.
			close();
		}
	}

	/**
	 * Buying a product twice keeps one record of it.
	 */
	public void addPurchasedProduct(String productId)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_PRODUCT_ID, productId);
		getWritableDatabase().insertWithOnConflict(TABLE_PURCHASED_PRODUCTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		close();
	}
}
