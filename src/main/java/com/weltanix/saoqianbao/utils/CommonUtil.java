/*
 * App upgrade and keyboard helpers built on static state. downAppPkg resets isDownSuccess, names
 * appPath after the URL's last path segment, starts the download on a new thread and shows the
 * upgrade dialog at once. The dialog can therefore read these fields while the download runs.
 * installApp then opens a given package file with the system installer.
 */
package com.weltanix.saoqianbao.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.bitmap.FileManager;
import com.weltanix.saoqianbao.view.SqbSetAppUpgradeDialog;

public class CommonUtil {
	/** 服务器上的版本与描述 */
	public static String versionServer;
	public static String description;
	/** 下载的安装包 */
	public static String appPath;
	/**
	 * Volatile because the download thread writes it and the UI thread reads it.
	 */
	public static volatile boolean isDownSuccess;

	/**
	 * 后台下载安装包到appPath，并显示升级对话框
	 */
	public static void downAppPkg(final String url, Context ctx) {
		isDownSuccess = false;
		// For example, a URL ending in /sqb.apk is saved as sqb.apk in the APK folder.
		appPath = FileManager.getFilepath(FileManager.APK_DIR, url.substring(url.lastIndexOf("/") + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					OutputStream os = new FileOutputStream(new File(appPath));
					isDownSuccess = FileManager.copyStream(is, os);
					os.close();
					is.close();
				} catch (Exception e) {
					Logs.e("downAppPkg: " + e);
				}
			}
		}).start();
		new SqbSetAppUpgradeDialog(ctx, R.style.CusSaomFailDialog).show();
	}

	public static void installApp(String path, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void setkeyboardStatus(Activity ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT makes only a soft request for the keyboard, which the system may decline.
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}
}
