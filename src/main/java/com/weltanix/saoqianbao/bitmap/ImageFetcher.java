package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.File;

/**
 * 用户处理聊天中图片显示，支持本地资源加载和网络加载
 * 
 * 
 */
public class ImageFetcher extends ImageWorker {
	private static final String TAG = "freeimg";
	
	public ImageFetcher(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		checkConnection(context);
	}

	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Logs.e("checkConnection - no connection found");
		}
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
		final File f = downloadBitmap(mContext, String.valueOf(data));
		if (f != null) {
			try {
				// Decoded with 800 as the sampling limit, so large downloads are reduced before
				// they reach memory.
				b = ImageResizer.decodeMinSampledBitmapFromFile(f.getAbsolutePath(), 800);
				// The temporary download is removed after decoding; the bitmap alone is returned.
				f.delete();
			} catch (OutOfMemoryError e) {
				b = null;
			}
		}
		return b;
	}

	/**
	 * 判断path是否为远程路径,如果为空则返回false
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isRemotePath(String path) {
		// Null or empty gives false without calling isValidUrl.
		return StringUtil.isNullOrEmpty(path)?false:StringUtil.isValidUrl(path);
	}

}
