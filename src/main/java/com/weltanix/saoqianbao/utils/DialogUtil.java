/*
 * Builds custom toasts and progress dialogs from layouts, and maps local failure codes to a
 * network-error toast. The private toast helper inflates a layout, puts the message in one text
 * view and wraps the view in a Toast on the application context. Both public toast methods then
 * set its gravity and show it.
 */
package com.weltanix.saoqianbao.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConfig;

public class DialogUtil {
	private static Toast toast(Context ctx, int layoutResId, int textId, String msg, int duration) {
		View v = LayoutInflater.from(ctx).inflate(layoutResId, null);
		((TextView) v.findViewById(textId)).setText(msg);
		// The application context lets the toast keep showing after the calling screen closes.
		Toast toast = new Toast(ctx.getApplicationContext());
		toast.setView(v);
		toast.setDuration(duration);
		return toast;
	}

	/**
	 * 警告提示（自定义Toast，关闭界面后仍显示）
	 */
	public static void showWarningDialog(Context ctx, String msg, int duration, int xOffset, int yOffset) {
		Toast toast = toast(ctx, R.layout.bg_warning_toast, R.id.tv_remind, msg, duration);
		toast.setGravity(Gravity.CENTER, xOffset, yOffset);
		toast.show();
	}

	/**
	 * 登录、注册成功的提示；type 1:登录，2:注册
	 */
	public static void showAutoCusDialog(Context ctx, String msg, int layoutResId, int duration, int type) {
		Toast toast = toast(ctx, layoutResId, R.id.tvPromptWords, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 创建（不显示）进度框
	 */
	public static Dialog showProgressBarDialog(Context ctx, String msg, int a, int b, int c) {
		// The dialog is returned without being shown; the caller shows and dismisses it.
		Dialog dialog = new Dialog(ctx, R.style.pb_dialog);
		dialog.setContentView(R.layout.pb_golbal_circle_1);
		return dialog;
	}

	public static Dialog showProgressBarDialog2(Context ctx, String msg) {
		Dialog dialog = new Dialog(ctx, R.style.pb_dialog2);
		dialog.setContentView(R.layout.pb_golbal_circle_2);
		((TextView) dialog.findViewById(R.id.tvdgPrompt2_1)).setText(msg);
		return dialog;
	}

	/**
	 * 网络错误时提示并返回true
	 */
	public static boolean getNetError(String resultCode, Context ctx, String msg, boolean flag) {
		// Only the local codes -1, -2, -3, -5 and -4 count as network errors. Parse errors (-6),
		// no data (-7) and all server codes return false, leaving them to the caller.
		if (SQBConfig.ResponseStatus.STATUSCODE_NETWORK_ERROR.code.equals(resultCode)
				|| SQBConfig.ResponseStatus.STATUSCODE_SOCKET_TIME_OUT.code.equals(resultCode)
				|| SQBConfig.ResponseStatus.STATUSCODE_NON_NORMAL_ERROR.code.equals(resultCode)
				|| SQBConfig.ResponseStatus.STATUSCODE_IO_EXC_ERROR.code.equals(resultCode)
				|| SQBConfig.ResponseStatus.STATUSCODE_UNKNOWN_ERROR.code.equals(resultCode)) {
			showWarningDialog(ctx, ctx.getString(R.string.global_network_error), Toast.LENGTH_SHORT, 0, 0);
			return true;
		}
		return false;
	}
}
