/*
 * Helpers for image files on disk: hiding the app folder from media scanning, and downloading an
 * image on a background thread.
 */
package com.weltanix.saoqianbao.bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import com.weltanix.saoqianbao.utils.Logs;

public class BitmapsUtil {
	/**
	 * 在应用目录下建.nomedia，图库不列出缓存的图片
	 */
	public static void createIgnoreFile() {
		try {
			File dir = new File(FileManager.getRootFolder());
			dir.mkdirs();
			// createNewFile does nothing if the file already exists, so repeated calls leave
			// things unchanged.
			new File(dir, ".nomedia").createNewFile();
		} catch (Exception e) {
			Logs.e("createIgnoreFile: " + e);
		}
	}

	/**
	 * 后台把图片下载到path（先写tmpFileName再改名）
	 */
	public static void saveImgFromServer(final String imgUrl, final String path, final String tmpFileName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File target = new File(path);
					// Writing to a temporary file in the target's folder and renaming it at the
					// end means path appears only once the download is complete.
					File tmp = new File(target.getParentFile(), tmpFileName);
					target.getParentFile().mkdirs();
					InputStream is = new URL(imgUrl).openStream();
					FileOutputStream os = new FileOutputStream(tmp);
					FileManager.copyStream(is, os);
					os.close();
					is.close();
					tmp.renameTo(target);
				} catch (Exception e) {
					// Errors are only logged; the caller is not told.
					Logs.e("saveImgFromServer: " + e);
				}
			}
		}).start();
	}
}
