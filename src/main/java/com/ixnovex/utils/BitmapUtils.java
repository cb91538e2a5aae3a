package com.ixnovex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * @return The best option based on goodWidth & goodHeight
	 */
	private static BitmapFactory.Options getBestBitmapOptionsForSampling(
			InputStream inputStream, float goodWidth, float goodHeight) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image

		// calculate the best option for initial sampling size based on what we
		// get
		BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
		int realWidth = bitmapOptions.outWidth;
		int realHeight = bitmapOptions.outHeight;
		// Example: 4000x3000 with a 1000x1000 target gives scale 0.25 and inSampleSize 4. Images
		// smaller than the target give 0, which BitmapFactory treats as 1.
		float scale = getBestScale(realWidth, realHeight, goodWidth, goodHeight);

		// since the sampling is float number and we set
		// inSampleSize as int we get the inverse value to scale.
		BitmapFactory.Options bitmapOptions_inSample = new BitmapFactory.Options();
		bitmapOptions_inSample.inSampleSize = (int) (1.0 / scale);

		return bitmapOptions_inSample;
	}

	/**
	 * @return min of (goodWidth/realWidth,goodHeight/realHeight)
	 */
	private static float getBestScale(int realWidth, int realHeight,
			float goodWidth, float goodHeight) {
		float scale;
		// Picks the smaller ratio so that both sides fit within the target.
		float widthFrac = goodWidth / realWidth;
		float heightFrac = goodHeight / realHeight;
		if (widthFrac < heightFrac)
			scale = widthFrac;
		else
			scale = heightFrac;
		return scale;
	}

	public static Bitmap getSizedBitmapFromPath(String pathForImage,
			int deviceWidthOfPlaceToPutImage, int deviceHeightOfPlaceToPutImage) {
		FileInputStream inputStream;
		Bitmap bitmap = null;
		if (pathForImage != null && new File(pathForImage).exists()) {
			try {
				inputStream = new FileInputStream(pathForImage);

				BitmapFactory.Options opt = getBestBitmapOptionsForSampling(
						inputStream, deviceWidthOfPlaceToPutImage,
						deviceHeightOfPlaceToPutImage);
				InputStreamUtil.closeInputStream(inputStream);

				// A new stream is opened because the bounds decode already consumed the first one.
				inputStream = new FileInputStream(pathForImage);
				bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
				InputStreamUtil.closeInputStream(inputStream);

			} catch (FileNotFoundException e) {
				Log.e("Test", "Avery: Exception: SettingActivity: getBitmapFromPath: ", e);
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromPath(String pathForImage) {
		FileInputStream inputStream;
		Bitmap bitmap = null;
		if (pathForImage != null) {
			try {
				inputStream = new FileInputStream(pathForImage);
				bitmap = BitmapFactory.decodeStream(inputStream);
				InputStreamUtil.closeInputStream(inputStream);
			} catch (java.io.FileNotFoundException e) {
				Log.e("Test", "Avery: Exception: SettingActivity: getBitmapFromPath: ", e);
			}
		}
		return bitmap;
	}
	
	/**
	 * Scales the bitmap to cover the root's dimensions, then crops the overflow evenly from both
	 * sides. Any exception yields null.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, Bitmap rootBitmap) {
		if (bitmap == null) {
			return null;
		}
		if (rootBitmap == null) {
			return bitmap;
		}
		try {

			// Get current dimensions
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			int rootBitmapWidth = rootBitmap.getWidth();
			int rootBitmapHeight = rootBitmap.getHeight();

			float howMuchToScale = getHowMuchToScale(bitmapWidth, bitmapHeight,
					rootBitmapWidth, rootBitmapHeight);
			// An unchanged size returns the same instance, not a copy.
			if (howMuchToScale == 1) {
				return bitmap;
			}

			// calculate the scaled dimensions
			int scaledWidth = Math.round(bitmapWidth * howMuchToScale);
			int scaledHeight = Math.round(bitmapHeight * howMuchToScale);

			// Scale the bitmap
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
					scaledHeight, false);
			// Cropping only happens when the other side matches the root exactly after rounding.
			// Otherwise the scaled bitmap is returned uncropped. Example: 100x200 into 200x200
			// scales by 2 to 200x400, then 100 rows are cut from the top and bottom.
			if (scaledBitmap != null) {
				// Crop the overflowing dimension evenly from both sides
				if (scaledWidth == rootBitmapWidth && scaledHeight > rootBitmapHeight) {
					int howMuchToReduceBitmapHeight = scaledHeight - rootBitmapHeight;
					return Bitmap.createBitmap(scaledBitmap, 0,
							howMuchToReduceBitmapHeight / 2, scaledWidth, scaledHeight
									- howMuchToReduceBitmapHeight);
				} else if (scaledHeight == rootBitmapHeight
						&& scaledWidth > rootBitmapWidth) {
					int howMuchToReduceBitmapWidth = scaledWidth - rootBitmapWidth;
					return Bitmap.createBitmap(scaledBitmap,
							howMuchToReduceBitmapWidth / 2, 0, scaledWidth
									- howMuchToReduceBitmapWidth, scaledHeight);
				}
			}
			return scaledBitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static float getHowMuchToScale(int bitmapWidth, int bitmapHeight,
			int rootBitmapWidth, int rootBitmapHeight) {
		float scaleX;
		float scaleY;
		scaleX = (float) rootBitmapWidth / (float) bitmapWidth;
		scaleY = (float) rootBitmapHeight / (float) bitmapHeight;

		// Every branch returns the larger of scaleX and scaleY.
		if (bitmapWidth <= rootBitmapWidth && bitmapHeight <= rootBitmapHeight) {

			// The bitmap fits inside the bounds: use the larger scale so that
			// it covers both dimensions
			if (scaleX > scaleY)
				return scaleX;
			else
				return scaleY;
		} else if (scaleX <= 1 && scaleY >= 1) {

			// If bitmap is wider than our bounds, 'make it as wide as possible'
			return scaleY;
		} else if (scaleX >= 1 && scaleY <= 1) {

			// If bitmap is longer than our bounds, 'make it as long as possible'
			return scaleX;
		} else {

			// What is left is both dimensions are bigger than our bounds.
			// Use the larger scale so that the bitmap covers both dimensions;
			// the overflowing side is cropped by the caller.
			if (scaleX > scaleY)
				return scaleX;
			else
				return scaleY;
		}
	}

	/**
	 * Utility method to easily rotate a bitmap with the desired rotation
	 * 
	 * @param source
	 *            Bitmap to be rotated
	 * @param rotateDegree
	 *            degree to rotate the image
	 * @return The rotated bitmap, or null if rotateDegree is 0 or source is null
	 */
	public static Bitmap rotate(Bitmap source, int rotateDegree) {
		// A rotation of 0 returns null rather than the source, so callers must handle null.
		if (rotateDegree == 0 || source == null) {
			return null;
		}

		Matrix m = new Matrix();
		// Rotates around the center. createBitmap with filtering smooths the resampled pixels.
		m.setRotate(rotateDegree, ((float) source.getWidth()) / 2,
				((float) source.getHeight()) / 2);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), m, true);
	}

	public static void DEBUG_printBitmapSizes(Bitmap bitmap) {
		if (bitmap != null) {
			Logger.log(Logger.LogLevel.DEBUG, "Avery: DEBUG_printBitmapSizes: "
					+ "widht=" + bitmap.getWidth() + " height="
					+ bitmap.getHeight());
		}

	}
}
