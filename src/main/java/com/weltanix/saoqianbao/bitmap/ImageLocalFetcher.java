package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.weltanix.saoqianbao.utils.DensityUtil;

import java.io.File;

/**
 * 文件操作分为网络请求和本地路径，这里只处理本地路径
 * 
 * 
 */
public class ImageLocalFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";
	
	public ImageLocalFetcher(Context context) {
		super(context);
	}

	/**
	 * The main processing method. This happens in a background thread. The
	 * work you do here will be automatically cancelled if the work is no longer
	 * needed, e.g. the ImageView is recycled or changed in the parent dialog.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            ImageWorker.loadImage(Object, ImageView)
	 * @return The processed bitmap
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		if (data == null) {
			return null;
		}
		Bitmap b = null;
		// data is taken as a file path; a missing file gives null, with no network fallback.
		File file = new File(data.toString());
		if (file.exists()) {
			try {
				// Sampling by screen height avoids decoding images far larger than the display.
				int screenHeight = DensityUtil.getHeight();// 以屏幕高度作为采样标准
				b = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), screenHeight);
			} catch (OutOfMemoryError e) {
				b = null;
			}
		}
		return b;
	}
}
