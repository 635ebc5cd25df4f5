/*
 * Adds nothing to ImageFetcher; only the type differs.
 */
package com.weltanix.saoqianbao.bitmap;

import android.content.Context;

/**
 * webview的图片：与ImageFetcher一样下载并解码
 */
public class ImageWebviewWorker extends ImageFetcher {
	public ImageWebviewWorker(Context context) {
		super(context);
	}
}
