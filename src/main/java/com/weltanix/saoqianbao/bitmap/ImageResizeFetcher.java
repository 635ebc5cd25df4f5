/*
 * Downloads the image for a key through ImageWorker's downloadBitmap, then decodes it scaled so
 * its long side is near the larger of width and height.
 */
package com.weltanix.saoqianbao.bitmap;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 下载图片并缩小到约width x height
 */
public class ImageResizeFetcher extends ImageWorker {
	private final int width;
	private final int height;

	public ImageResizeFetcher(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		if (data == null) {
			return null;
		}
		File f = downloadBitmap(mContext, String.valueOf(data));
		if (f == null) {
			return null;
		}
		try {
			// Takes the larger of the two: for 200x100, the long side targets 200.
			return ImageResizer.decodeSampledBitmapFromFile(f.getAbsolutePath(), Math.max(width, height));
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			// The downloaded file is deleted once decoding ends, whatever the outcome.
			f.delete();
		}
	}
}
