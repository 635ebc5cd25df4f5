/*
 * Shows a scan-failure message chosen by an integer flag, with buttons to continue, to learn how
 * to get scans, or to close. The constructor stores the context, flag and errorCode. onCreate
 * inflates the layout, wires three click targets and then fills the two text lines through
 * setViewsValue. Every exit calls dismiss, which is overridden to add a log but still calls super,
 * so SQBDialog's listener fires. Touch and back-key handling are also overridden.
 */
package com.weltanix.saoqianbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

public class SaomFailDialog extends SQBDialog implements View.OnClickListener {

	private TextView tvFailP1;
	private TextView tvFailP2;

	private Button btnSaomGoon;
	private Button btnHowGetSaom;
	private ImageView ivCloseDia1;
	private LinearLayout llPromptContentArea;

	private int flag = 0;
	/**
	 * Used only for flag 0, and only when it is non-empty, as a bracketed suffix on the title.
	 */
	private String errorCode = "";

	private Context context;

	public SaomFailDialog(Context context, int theme, int flag, String errorCode) {
		super(context, theme);

		this.context = context;

		this.flag = flag;

		this.errorCode = errorCode;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_saom_fail);

		Logs.i("SaomFailDialog onCreate." + flag);

		tvFailP1 = (TextView) findViewById(R.id.tvFailP1);
		tvFailP2 = (TextView) findViewById(R.id.tvFailP2);

		btnSaomGoon = (Button) findViewById(R.id.btnSaomGoon);
		btnSaomGoon.setOnClickListener(this);

		btnHowGetSaom = (Button) findViewById(R.id.btnHowGetSaom);
		btnHowGetSaom.setOnClickListener(this);

		ivCloseDia1 = (ImageView) findViewById(R.id.ivCloseDia1);
		ivCloseDia1.setOnClickListener(this);

		llPromptContentArea = (LinearLayout) findViewById(R.id.llPromptContentArea);

		// Must run after the findViewById calls, because it writes to tvFailP1 and tvFailP2.
		setViewsValue();
		
	}

	private void setViewsValue() {

		// Only flag 1 fills the second line; every other listed case hides it. Flags 5, 6 and
		// unlisted values change nothing, so the layout's own text stays.
		switch (flag) {
		case 0:
			String result = context.getResources().getString(
					R.string.saom_fail_title);
			// For example, errorCode "1002" shows the title followed by "[1002]"; a null or empty
			// code shows the title alone.
			if(!StringUtil.isNullOrEmpty(errorCode)){
				tvFailP1.setText(result + "[" + errorCode + "]");				  
			}else{
				tvFailP1.setText(result);
			}
			tvFailP2.setVisibility(View.GONE);			
			break;
		case 1:
			tvFailP1.setText(context.getResources().getString(
					R.string.saom_fail_invalid));
			tvFailP2.setText(context.getResources().getString(
					R.string.saom_fail_only_support_sqb_qrcode));
			break;
		case 2:
			tvFailP1.setText(context.getResources().getString(
					R.string.saom_fail_converted));
			tvFailP2.setVisibility(View.GONE);
			break;
		case 3:
			tvFailP1.setText(context.getResources().getString(
					R.string.saom_fail_expire));
			tvFailP2.setVisibility(View.GONE);
			break;
		case 4:
			tvFailP1.setText(context.getResources().getString(
					R.string.saom_fail_lose_valid));
			tvFailP2.setVisibility(View.GONE);
			break;
		case 7:
			tvFailP1.setText(context.getResources().getString(
					R.string.saom_fail_active_stop));
			tvFailP2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void dismiss() {
		// super.dismiss runs SQBDialog's dismiss, which closes the window, logs and notifies the
		// listener before the log line below.
		super.dismiss();

		Logs.i("SaomFailDialog dismiss.");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSaomGoon:
			dismiss();
			break;

		case R.id.btnHowGetSaom:
			// Dismisses before starting HowGetSaomActivity, which receives the URL constant and
			// the "types" value "howgetsaom".
			dismiss();

			Intent howGetSaomIntent = new Intent();
			howGetSaomIntent.setClass(context, HowGetSaomActivity.class);
			howGetSaomIntent.putExtra("msgUrl", SQBConstants.URL_HOW_GET_SAO_M);
			howGetSaomIntent.putExtra("types", "howgetsaom");
			context.startActivity(howGetSaomIntent);

			break;

		case R.id.ivCloseDia1:
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * View.getX and getY need API level 11; the annotation stops lint from reporting them.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN is examined; every action still falls through to Dialog's handling
		// below.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			int x = (int) event.getX();
			int y = (int) event.getY();

			Logs.i(llPromptContentArea.getX() + " @ "
					+ llPromptContentArea.getY());
			Logs.i(llPromptContentArea.getWidth() + " @ "
					+ llPromptContentArea.getHeight());

			// The content area is widened by 10 px left and right and 20 px above. For an area at
			// x=40 with width 600, a touch at x below 30 or above 650 counts as outside. This
			// branch takes no action.
			if ((x < llPromptContentArea.getX() - 10)
					|| (x > llPromptContentArea.getX()
							+ llPromptContentArea.getWidth() + 10)
					|| (y < llPromptContentArea.getY() - 20)
					|| (y > llPromptContentArea.getY()
							+ llPromptContentArea.getHeight())) {
				// 点击在内容区域之外，目前不做处理
			}

			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses here, and its window goes with it, so the key's release never reaches the
		// default handling: the listener hears one dismiss.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}

		// Returns Dialog's result, so keys other than back behave exactly as in the base class.
		return super.onKeyDown(keyCode, event);
	}

}
