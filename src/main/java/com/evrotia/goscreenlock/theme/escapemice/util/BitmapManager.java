/*
 * Decodes drawable resources into bitmaps downsampled toward a square target and caches them by
 * resource id. One shared manager comes from getInstance, and setTargetSize should run before
 * getBitmap, because with the default size of 0 images decode at full resolution. A cache hit
 * skips decoding. Entries are held through soft references, so once the garbage collector clears
 * one, the next request decodes it again. clearCache recycles the cached bitmaps and drops the
 * shared instance.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class BitmapManager {
	private static BitmapManager instance = null;

	protected int reqWidth = 0;
	protected int reqHeight = 0;

	/**
	 * Keys are resource ids as decimal strings, and values are SoftReferences to the decoded
	 * bitmaps.
	 */
	private HashMap bitmapCache;
	/**
	 * Maps a bitmap's toString value back to its resource id string.
	 */
	private HashMap resIdByBitmap;

	private BitmapManager() {
		bitmapCache = new HashMap(50);
		resIdByBitmap = new HashMap(50);
	}

	public synchronized static BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	private synchronized static void releaseInstance() {
		instance = null;
	}

	public final void setTargetSize(int side) {
		// 设置首选大小
		this.reqWidth = side;
		this.reqHeight = side;
	}

	public final Bitmap getBitmap(Resources res, int resId) {
		if (res == null) {
			return null;
		}
		return loadBitmap(res, resId, reqWidth, reqHeight);
	}

	private Bitmap loadBitmap(Resources res, int resId, int reqWidth,
			int reqHeight) {
		if (res == null) {
			return null;
		}
		Bitmap bitmap = null;
		// 取之前的
		bitmap = getBitmapFromCache(resId);
		// 没有则新建
		if (bitmap == null) {
			// Calculate inSampleSize
			// 缩放用的工具
			if (res == null) {
				return null;
			} else {
				try {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// This first pass only fills outWidth and outHeight, so the sample size is
					// chosen before any pixels are allocated.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(res, resId, options);
					options.inSampleSize = calculateInSampleSize(options,
							reqWidth, reqHeight);
					// Reset so that the second decode returns real pixels instead of null.
					options.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeResource(res, resId, options);

					if (bitmap != null) {
						final String resIdStr = String
								.valueOf(resId);
						if (bitmapCache != null) {
							bitmapCache.put(resIdStr, new SoftReference(
									bitmap));
						}

						if (resIdByBitmap != null) {
							// bitmap to res id
							resIdByBitmap.put(bitmap.toString(), resIdStr);
						}
					}
				} catch (OutOfMemoryError e) {
					// Running out of memory is logged and null is returned. Nothing is cached, so
					// the next request tries again.
					Log.e("BitmapManager", "OutOfMemoryError, resId:" + resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1, meaning full size, when either requested side is 0 or the image already fits.
		int inSampleSize = 1;

		if ((reqHeight > 0) && (reqWidth > 0)
				&& ((height > reqHeight) || (width > reqWidth))) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			// Example: a 1000x800 image with a 400x400 request gives ratios 2 and round(2.5)=3, so
			// 2 is picked. Then 800000/4 = 200000 is within the cap of twice the requested area,
			// 320000, so the factor is not raised.
			float totalPixels = width * height;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}
		return inSampleSize;
	}


	private Bitmap getBitmapFromCache(int resId) {
		Bitmap bitmap = null;
		final String resIDStr = String.valueOf(resId);
		if (resIDStr != null) {
			SoftReference sf = (SoftReference) bitmapCache.get(resIDStr);
			if (sf != null) {
				bitmap = (Bitmap) sf.get();
			}
		}
		return bitmap;
	}

	public final void clearCache() {
		// The next getInstance builds a new manager with size 0, while this one still empties its
		// own maps below.
		releaseInstance();
		if (bitmapCache != null) {
			Collection valuesSet = bitmapCache.values();
			Iterator iterator = valuesSet.iterator();
			while (iterator.hasNext()) {
				SoftReference entry = (SoftReference) (iterator.next());
				if (entry != null) {
					Bitmap bitmap = (Bitmap) entry.get();
					if ((bitmap != null) && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			bitmapCache.clear();
		}
		if (resIdByBitmap != null) {
			resIdByBitmap.clear();
		}
	}
}
