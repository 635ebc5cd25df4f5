/*
 * Decodes an image file at a reduced size in two passes. The first reads only the dimensions; the
 * second decodes with a sample size taken from the ratio of the chosen side to the target length.
 */
package com.weltanix.saoqianbao.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按大小采样解码本地图片
 */
public class ImageResizer {
	/** 长边约为maxLength */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int maxLength) {
		return decode(filename, maxLength, true);
	}

	/** 短边不小于约minLength */
	public static Bitmap decodeMinSampledBitmapFromFile(String filename, int minLength) {
		return decode(filename, minLength, false);
	}

	private static Bitmap decode(String filename, int length, boolean byMax) {
		if (filename == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// A missing or unreadable file reports no size, so it returns null before the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int side = byMax ? Math.max(options.outWidth, options.outHeight) : Math.min(options.outWidth, options.outHeight);
		// The ratio is rounded and at least 1: a 3000x2000 image with maxLength 1000 gives 3, and
		// with minLength 1000 the 2000 side gives 2. The decoder uses the power of two at or below
		// the value. Math.max(length, 1) avoids dividing by zero.
		options.inSampleSize = Math.max(1, Math.round((float) side / Math.max(length, 1)));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
