/*
 * Extends Dialog with one optional dismiss listener. Each dismiss() closes the window, logs, then
 * calls driverDismiss if a listener is set. Subclasses that override dismiss must call super for
 * the listener to fire.
 */
package com.weltanix.saoqianbao.view;

import android.app.Dialog;
import android.content.Context;

import com.weltanix.saoqianbao.utils.Logs;

/**
 * Dialog生命周期，关闭监听
 */
public class SQBDialog extends Dialog {

	private IDialogDismiss iDialogDismiss;

	public SQBDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setiDialogDismiss(IDialogDismiss iDialogDismiss) {
		this.iDialogDismiss = iDialogDismiss;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Logs.i("SQBDialog dismiss.");
		if (iDialogDismiss != null) {
			iDialogDismiss.driverDismiss();
		}
	}

	public interface IDialogDismiss {

		void driverDismiss();

	}

}
