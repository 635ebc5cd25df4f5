/*
 * Shows a reward prompt with a caller-supplied points value and two buttons. The left button
 * dismisses and opens ScoreRecordDetailActivity. The right button only dismisses. Both go through
 * SQBDialog.dismiss, so any dismiss listener set on the dialog is notified.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;

/**
 * 完善用户信息奖励M值提醒
 */
public class PerfectUInfoAwardPromptDialog extends SQBDialog implements
		View.OnClickListener {

	private Context context;

	private TextView btnPp1LeftBottom;

	private TextView btnPp1RightBottom;

	private TextView tvAwardPValue;

	private String pointChange;

	public PerfectUInfoAwardPromptDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_perfect_award_prompt);

		btnPp1LeftBottom = (TextView) findViewById(R.id.btnPp1LeftBottom);
		btnPp1LeftBottom.setOnClickListener(this);
		btnPp1RightBottom = (TextView) findViewById(R.id.btnPp1RightBottom);
		btnPp1RightBottom.setOnClickListener(this);
		tvAwardPValue = (TextView) findViewById(R.id.tvAwardPValue);
		// pointChange is copied into the view only here, so setPointChangeAward must be called
		// before the dialog is first shown; a later call does not change the displayed text.
		tvAwardPValue.setText(pointChange);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnPp1LeftBottom:
			// Dismissing first means the SQBDialog dismiss listener runs before the record screen
			// is started.
			dismiss();

			// 跳转到积分记录明细
			Intent scoreRecordDetailIntent = new Intent();
			scoreRecordDetailIntent.setClass(context,
					ScoreRecordDetailActivity.class);
			// This dialog sends flag 1 to ScoreRecordDetailActivity; Prompt1Dialog sends 2 to the
			// same activity.
			scoreRecordDetailIntent.putExtra("flag", 1);
			context.startActivity(scoreRecordDetailIntent);

			break;

		case R.id.btnPp1RightBottom:
			dismiss();
			break;
		default:
			break;
		}

	}

	public void setPointChangeAward(String _pointChange) {
		this.pointChange = _pointChange;
	}

}
