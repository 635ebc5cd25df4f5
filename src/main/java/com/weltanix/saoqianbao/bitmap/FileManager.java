/*
 * Provides file helpers under the app's root folder on external storage: copying files and
 * streams, deleting folder trees, turning a content Uri or a URL into a path or name, and listing
 * gallery images. getDir creates a named folder under getRootFolder when it is missing, and
 * getFilepath calls it, so asking for a path also creates its folder. Several methods catch errors
 * and return false or null instead of throwing.
 */
package com.weltanix.saoqianbao.bitmap;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.weltanix.saoqianbao.activity.SQBApplication;
import com.weltanix.saoqianbao.utils.MD5;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件管理类
 * 
 * 
 */
public class FileManager {

	private static final String TAG = "FileUtil";

	private static final String OLD_ROOT_DIR = "saoqianbao";

	// main dir
	public static final String TMP_IMAGES_DIR = "tmp";// 图片临时目录
	public static final String LARGE_IMAGE_DOWNLOAD_DIR = "images";// 图片大图缓存目录
	public static final String LOG_DIR = "log"; // 日志目录
	public static final String CHAT = "chat"; // 聊天记录目录
	public static final String SHARED_FILE = "sharefile";// 分享下载目录
	public static final String UPLOAD = "upload";// 聊天上传图片缓存的目录
	public static final String PROFILE_DIR = "profile";// 用户头像目录
	public static final String APK_DIR = "apks"; // 应用程序下载目录

	/**
	 * Returns false when either file cannot be opened. Both streams are closed in finally whether
	 * or not the copy worked, and close errors are ignored.
	 */
	public static boolean copyFile(File original, File destination) {
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(original);
			os = new FileOutputStream(destination);
			return copyStream(is, os);
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * The caller keeps both streams: they are flushed here but not closed. Any read or write error
	 * gives false.
	 */
	public static boolean copyStream(InputStream is, OutputStream os) {
		try {
			// Reads until the end of the stream, so network and content streams are copied whole.
			byte[] bytes = new byte[8192];
			// The copy moves in 8192-byte chunks, and any read that returns 0 or less ends the
			// loop.
			for (int n; (n = is.read(bytes)) > 0;) {
				os.write(bytes, 0, n);
			}
			os.flush();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 由Uri得到该文件的路径
	 * 
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI(Activity context, Uri contentUri) {
		// Any failure, such as a null cursor, a Uri with no DATA column or an empty result where
		// getString cannot read a row, is caught and gives null.
		String path = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Throwable e) {
		}
		return path;
	}

	/**
	 * Gathers image paths from the external MediaStore table, then the internal one. External rows
	 * are dropped when their folder matches the filter path, and internal rows are all kept.
	 * Returns null when neither table has rows. An exception ends the scan and returns whatever
	 * was gathered up to that point.
	 */
	public ArrayList<String> getBrowsedFiles(Context context) {
		ArrayList<String> res = null;
		try {
			String[] projection = { BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN };
			Uri externalURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Uri internalURI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
			ContentResolver cr = context.getContentResolver();
			Cursor curSD = cr.query(externalURI, projection, "", null, "");
			Cursor curSYS = cr.query(internalURI, projection, "", null, "");

			if (curSD != null && curSD.moveToFirst()) {
				final int dataCol = curSD.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				do {
					final String data = curSD.getString(dataCol);
					// The list is created before the skip check, so a table whose rows are all
					// skipped gives an empty list, not null.
					if (res == null) {
						res = new ArrayList<String>();
					}
					ArrayList<String> pathFilter = new ArrayList<String>();
					pathFilter.add(Environment.getExternalStorageDirectory() + File.separator + "fireweed" + File.separator + "thumpnail");
					// A row with no path or no separator has no folder, and is skipped.
					int index = data == null ? -1 : data.lastIndexOf(File.separator);
					if (index < 0) {
						// Inside a do-while, continue jumps to the moveToNext condition, so
						// skipping a row still moves the cursor forward.
						continue;
					}
					// For the path /sdcard/a/b.jpg, dataHead is /sdcard/a. It is compared with the
					// filter folder as a whole string, so images in subfolders of that folder are
					// kept.
					String dataHead = data.substring(0, index);

					if (!pathFilter.contains(dataHead)) {
						res.add(data);
					}
				} while (curSD.moveToNext());
			}
			if (curSD != null) {
				curSD.close();
			}
			if (curSYS != null && curSYS.moveToFirst()) {
				final int dataCol = curSYS.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				do {
					final String data = curSYS.getString(dataCol);
					if (res == null) {
						res = new ArrayList<String>();
					}
					res.add(data);
				} while (curSYS.moveToNext());
			}
			if (curSYS != null) {
				curSYS.close();
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * A null or empty URL gives null. Any other URL gives its MD5, so the same URL always maps to
	 * the same file name.
	 */
	public static String convertFileNameFromUrl(String fileUrl) {
		return StringUtil.isNullOrEmpty(fileUrl) ? null : MD5.getMD5(fileUrl);
	}

	public static String getRootFolder() {
		return Environment.getExternalStorageDirectory() + File.separator + SQBApplication.INSTANCE.getRootDir();
	}

	public static String getOldRootFolder() {
		return Environment.getExternalStorageDirectory() + File.separator + OLD_ROOT_DIR;
	}

	/**
	 * 系统相机的文件夹
	 * 
	 * @return
	 */
	public static String getDCIMFolder() {
		return Environment.getExternalStorageDirectory() + File.separator + "DCIM";
	}

	/**
	 * Deletes depth first, so each folder is already emptied before its own delete. The count
	 * includes every entry visited plus dir itself, whether or not its delete worked. For example,
	 * a folder holding two files gives 3, and a null or missing dir gives 0.
	 */
	public static int clearDir(File dir) {
		int count = 0;
		if (dir != null && dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						count += clearDir(file);
					}
				}
			}
			dir.delete();
			count++;
		}
		return count;
	}

	public static boolean deleteFile(String path) {
		File f = new File(path);
		// A missing file gives false instead of an error.
		return f.exists() ? f.delete() : false;
	}

	public static File getDir(String dirName) {
		String dirPath = getRootFolder() + File.separator + dirName;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the returned folder may still not exist.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取dirName目录下additional文件的路径
	 * 
	 * @param dirName
	 * @param additional
	 * @return
	 */
	public static String getFilepath(String dirName, String additional) {
		File dir = getDir(dirName);
		return dir.getAbsolutePath() + File.separator + additional;
	}
}
