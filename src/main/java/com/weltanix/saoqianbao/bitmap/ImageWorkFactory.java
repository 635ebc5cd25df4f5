/*
 * Holds one static instance of each image loader and attaches each to an ImageCache. The round and
 * circle loaders share the header cache, and the rest share the general cache. initFetchers must
 * run before any getter, or the getter returns null; it also empties the temporary image folder.
 */
package com.weltanix.saoqianbao.bitmap;

import com.weltanix.saoqianbao.activity.SQBApplication;

import java.io.File;

/**
 * 图片加载器的统一入口
 */
public class ImageWorkFactory {
	private static ImageWorker roundWorker = null;
	private static ImageWorker circleWorker = null;
	private static ImageWorker normalWorker = null;
	private static ImageWorker webviewWorker = null;
	private static ImageWorker resizeFetcher = null;
	private static ImageLocalFetcher localFetcher = null;
	
	/**
	 * Calling this again replaces every loader with a new instance.
	 */
	public static void initFetchers() {
		roundWorker = new ImageRoundFetcher(SQBApplication.context);
		roundWorker.setImageCache(ImageCache.getHeaderCacheInstance());
		circleWorker = new ImageCircleFetcher(SQBApplication.context);
		circleWorker.setImageCache(ImageCache.getHeaderCacheInstance());
		normalWorker = new ImageFetcher(
				SQBApplication.context);
		normalWorker.setImageCache(ImageCache.getInstance());
		webviewWorker = new ImageWebviewWorker(
				SQBApplication.context);
		webviewWorker.setImageCache(ImageCache.getInstance());
		resizeFetcher = new ImageResizeFetcher(SQBApplication.context, 150,
				160);
		resizeFetcher.setImageCache(ImageCache.getInstance());
		localFetcher = new ImageLocalFetcher(
				SQBApplication.context);
		localFetcher.setImageCache(ImageCache.getInstance());

		// 清空临时目录
		try {
			// A null listing or any other exception is caught and does not stop initialization.
			// Only entries that File.delete can remove are removed.
			File originalDir = new File(FileManager.getRootFolder() + File.separator + FileManager.TMP_IMAGES_DIR);
			if (originalDir.exists()) {
				File[] files = originalDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		} catch (Exception e) {

		}
	}
	
	public static ImageWorker getRoundFetcher() {
		return roundWorker;
	}
	
	public static ImageWorker getCircleFetcher() {
		return circleWorker;
	}

	/**
	 * 普通的缓存地址
	 */
	public static ImageWorker getFetcher() {
		return normalWorker;
	}

	/**
	 * webview的缓存地址
	 */
	public static ImageWorker getWebviewWorker() {
		return webviewWorker;
	}

	public static ImageWorker getResizeFetcher() {
		return resizeFetcher;
	}

	public static ImageWorker getLocalFetcher() {
		return localFetcher;
	}
}
