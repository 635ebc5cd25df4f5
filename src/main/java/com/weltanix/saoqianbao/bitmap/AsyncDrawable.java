package com.weltanix.saoqianbao.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView while the work is in
 * progress. Contains a reference to the actual worker task, so that it can be
 * stopped if a new binding is required, and makes sure that only the last
 * started worker task can bound to the image.
 * 
 */
public class AsyncDrawable extends BitmapDrawable {
	/**
	 * Held weakly so the drawable does not keep a finished or cancelled task alive;
	 * getBitmapWorkerTask may then return null.
	 */
	private final WeakReference<ImageWorker.AsyncBitmap> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, ImageWorker.AsyncBitmap bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<ImageWorker.AsyncBitmap>(bitmapWorkerTask);
	}

	public ImageWorker.AsyncBitmap getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}
}
