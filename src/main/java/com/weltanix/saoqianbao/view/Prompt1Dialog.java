/*
 * Shows a prompt whose text and buttons are chosen by an integer flag given at construction, and
 * reports button clicks to an optional IMsgDialog. onCreate lays out the dialog for the flag. Flag
 * 2 shows an order-success message built from errorCode. Flags 3 and 4 show one of two failure
 * messages. Flag 5 asks a yes/no question. Other values, including 1, keep the layout's defaults.
 * onClick then maps the button and flag to a dismissal, a notification code (0, 1 or 5) and, for
 * flag 1's left button, a jump to ScoreRecordDetailActivity.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;

public class Prompt1Dialog extends SQBDialog implements View.OnClickListener {

	private Context context;

	private Button btnPrompt1LeftBottom;

	private Button btnPrompt1RightBottom;

	private TextView tvPrompt1;

	private TextView tvPrompt2;

	/**
	 * Fixed by the constructor; onCreate and onClick both branch on it, so the two must agree on
	 * each value's meaning.
	 */
	private int flag = 0;

	/**
	 * Read only when flag is 2, as the argument formatted into the order-success string.
	 */
	private String errorCode = "";

	/**
	 * 外部操作事件通知
	 */
	private IMsgDialog iMsgDialog = null;

	public Prompt1Dialog(Context context, int theme, int flag, String errorCode) {
		super(context, theme);

		this.context = context;

		this.flag = flag;

		this.errorCode = errorCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt_1);

		btnPrompt1RightBottom = (Button) findViewById(R.id.btnPrompt1RightBottom);
		btnPrompt1RightBottom.setOnClickListener(this);
		btnPrompt1LeftBottom = (Button) findViewById(R.id.btnPrompt1LeftBottom);
		btnPrompt1LeftBottom.setOnClickListener(this);

		tvPrompt1 = (TextView) findViewById(R.id.tvPrompt1);
		tvPrompt2 = (TextView) findViewById(R.id.tvPrompt2);

		if (flag == 2) {
			tvPrompt1.setText("订单提交成功!");
			tvPrompt1.setTextColor(context.getResources().getColor(
					R.color.orange_gol_top));

			// String.format places errorCode into the resource's format placeholder; if the
			// resource has no placeholder, the argument is silently ignored.
			String phoneCreditValue = String
					.format(context
							.getResources()
							.getString(R.string.conversion_order_success_lable),
							errorCode);
			tvPrompt2.setText(phoneCreditValue);
			tvPrompt2.setTextSize(14.0f);
			tvPrompt2.setVisibility(View.VISIBLE);

			// Must come after the findViewById calls above, because it writes to both buttons.
			setOneBtnStatus();
		}
		// These are separate ifs rather than else-ifs, but the flag values are distinct, so at
		// most one block runs.
		if (flag == 3) {
			tvPrompt1.setVisibility(View.GONE);
			// setPadding takes raw pixels, so this 10 px top and bottom gap looks smaller on dense
			// screens.
			tvPrompt2.setPadding(0, 10, 0, 10);
			tvPrompt2
					.setText(context
							.getResources()
							.getString(
									R.string.conversion_order_fail_score_no_enough_lable));
			tvPrompt2.setTextSize(16.0f);
			// Adds 0.1 px of extra spacing and scales line height by 1.2.
			tvPrompt2.setLineSpacing(0.1f, 1.2f);
			tvPrompt2.setVisibility(View.VISIBLE);

			setOneBtnStatus();
		}
		if (flag == 4) {
			tvPrompt1.setVisibility(View.GONE);
			tvPrompt2.setPadding(0, 10, 0, 10);
			tvPrompt2
					.setText(context
							.getResources()
							.getString(
									R.string.conversion_order_fail_conv_count_out_of_bounds_lable));
			tvPrompt2.setTextSize(16.0f);
			tvPrompt2.setLineSpacing(0.1f, 1.2f);
			tvPrompt2.setVisibility(View.VISIBLE);

			setOneBtnStatus();
		}

		// Flag 5 keeps both buttons visible; the left one becomes the grey "no" button and the
		// right one the "yes" button.
		if (flag == 5) {
			tvPrompt1
					.setText(context
							.getResources()
							.getString(
									R.string.saom_suc_fillin_consume_record_no_save_is_leave));
			btnPrompt1LeftBottom.setText("否");
			btnPrompt1LeftBottom
					.setBackgroundResource(R.drawable.sel_grey_left_bottom_circle_glo);
			btnPrompt1RightBottom.setText("是");
		}
	}

	/**
	 * Turns the dialog into a single-button prompt by hiding the left button and restyling the
	 * right one as the only confirm button.
	 */
	private void setOneBtnStatus() {
		btnPrompt1LeftBottom.setVisibility(View.GONE);
		btnPrompt1RightBottom.setText("确 定");
		btnPrompt1RightBottom
				.setBackgroundResource(R.drawable.sel_orange_left_bottom_right_bottom_circle_glo);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnPrompt1LeftBottom:

			// Flags 2 to 4 hide this button in onCreate, so only flags 1 and 5 act here; flag 5's
			// "no" dismisses without notifying.
			if (flag == 1) {
				dismiss();
				if (iMsgDialog != null) {
					iMsgDialog.msgNotification(0);
				}

				intentScoreConversionRecordActivity();
			} else if (flag == 5) {
				dismiss();
			}

			break;

		case R.id.btnPrompt1RightBottom:

			// For flag 1, the right button sends the same code 0 as the left one but does not open
			// the record screen.
			if (flag == 1) {
				dismiss();
				if (iMsgDialog != null) {
					iMsgDialog.msgNotification(0);

				}
			} else {

				if ((flag == 3) || (flag == 4)) {
					dismiss();
				} else if (flag == 2) {
					// Flag 2 notifies before dismissing and flag 5 after, so msgNotification runs
					// before the SQBDialog dismiss listener for flag 2 but after it for flag 5.
					if (iMsgDialog != null) {
						iMsgDialog.msgNotification(1);
					}
					dismiss();
				} else if (flag == 5) {
					dismiss();
					if (iMsgDialog != null) {
						iMsgDialog.msgNotification(5);
					}
				}

			}

			break;

		default:
			break;
		}

	}

	/**
	 * 跳转到兑换记录
	 */
	private void intentScoreConversionRecordActivity() {
		Intent scoreConversionRecordIntent = new Intent();
		scoreConversionRecordIntent.setClass(context,
				ScoreRecordDetailActivity.class);
		// Uses the context passed to the constructor; by the time this runs, onClick has already
		// dismissed the dialog.
		scoreConversionRecordIntent.putExtra("flag", 2);
		context.startActivity(scoreConversionRecordIntent);
	}

	public void setiMsgDialog(IMsgDialog iMsgDialog) {
		this.iMsgDialog = iMsgDialog;
	}

	/**
	 * onClick sends 0 from either button when flag is 1, 1 from flag 2's confirm button, and 5
	 * from flag 5's "yes" button.
	 */
	public interface IMsgDialog {
		/**
		 * 0:取消<br>
		 * 1:查看订单<br>
		 * 5:确认离开
		 */
		void msgNotification(int msg);

	}

}
