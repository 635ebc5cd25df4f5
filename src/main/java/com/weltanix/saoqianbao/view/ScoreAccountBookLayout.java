/*
 * Renders one score-ledger row from a SaomScore and opens FillinConsumeRecordActivity from its
 * button. onFinishInflate finds the child views once after XML inflation. setAccountBookItem fills
 * them and chooses the button label, and onClick reads that label to choose the flag it sends. The
 * SaomScore sent to the activity comes from the view's tag, which setAccountBookItem does not set,
 * so the code that binds the row must also call setTag with the same item.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.FillinConsumeRecordActivity;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

/**
 * 积分流水账列表项布局
 */
public class ScoreAccountBookLayout extends RelativeLayout implements
		View.OnClickListener {

	private Context context;

	private TextView tvAccountBookItemTime;
	private TextView tvAccountBookItemModify;
	private TextView tvAccountBookItemContent;
	private ImageView ivScoreType;

	/**
	 * This is the only constructor, so the row is built by XML inflation; its child fields stay
	 * null until onFinishInflate.
	 */
	public ScoreAccountBookLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tvAccountBookItemTime = (TextView) findViewById(R.id.tvAccountBookItemTime);
		tvAccountBookItemModify = (TextView) findViewById(R.id.tvAccountBookItemModify);
		tvAccountBookItemModify.setOnClickListener(this);
		tvAccountBookItemContent = (TextView) findViewById(R.id.tvAccountBookItemContent);

		ivScoreType = (ImageView) findViewById(R.id.ivScoreType);
	}

	public void setAccountBookItem(SaomScore item) {

		// If the string contains "00:00", every occurrence is removed, so a value ending in "
		// 00:00" shows only the text before it, with the space kept.
		String timeStr = item.getBuyTime2(3);
		if (!StringUtil.isNullOrEmpty(timeStr)) {
			timeStr = timeStr.replace("00:00", "");
			tvAccountBookItemTime.setText(timeStr);
		} else {
			tvAccountBookItemTime.setText("");
		}

		// scoreType must hold decimal integer text; parseInt throws NumberFormatException for null
		// or non-numeric values, and then the row is not filled.
		int scoreType = Integer.parseInt(item.scoreType);
		// Values other than 0 and 4 to 7 change no view, so the row keeps whatever it showed
		// before.
		switch (scoreType) {
		case 0:
			ivScoreType.setBackgroundResource(R.drawable.saom_score_small);
			tvAccountBookItemModify.setVisibility(View.VISIBLE);

			// The label chosen here later decides the click branch: only the empty-address label
			// contains "完善", which onClick checks.
			if (!StringUtil.isNullOrEmpty(item.buyAddress)) {
				tvAccountBookItemModify.setText("修 改");
				tvAccountBookItemModify
						.setBackgroundResource(R.drawable.sel_ab_modif_btn_orange_f8);
			} else {
				tvAccountBookItemModify.setText("完善消费记录");
				tvAccountBookItemModify
						.setBackgroundResource(R.drawable.sel_score_btn_orange_f9);
			}

			// Html.fromHtml renders the markup returned by the entity, so tags in that string
			// appear as formatting rather than literal text.
			tvAccountBookItemContent.setText(Html.fromHtml(item
					.getAccountBookListItemShow()));

			break;
		case 4:
		case 5:
		case 6:
		case 7:
			ivScoreType.setBackgroundResource(R.drawable.medal_score_samll);
			// INVISIBLE keeps the button's space, so these rows line up with type-0 rows, and an
			// invisible view receives no clicks.
			tvAccountBookItemModify.setVisibility(View.INVISIBLE);

			tvAccountBookItemContent.setText(Html.fromHtml(item
					.getPerfectInfoAward()));

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvAccountBookItemModify:

			// Both branches send function 2 and the tagged SaomScore; they differ only in flag,
			// which is 1 for the "完善" label and 2 for "修 改".
			if (tvAccountBookItemModify.getText().toString().contains("完善")) {

				Logs.i("click 完善/添加消费记录");

				Intent fillinConsumeRecord = new Intent();
				fillinConsumeRecord.setClass(context,
						FillinConsumeRecordActivity.class);
				fillinConsumeRecord.putExtra("flag", 1);
				fillinConsumeRecord.putExtra("function", 2);

				// A null tag puts a null extra; a tag that is not a SaomScore throws
				// ClassCastException here.
				SaomScore saomScore = (SaomScore) getTag();
				Bundle b = new Bundle();
				b.putSerializable("saomScore", saomScore);

				fillinConsumeRecord.putExtras(b);

				context.startActivity(fillinConsumeRecord);

			} else {
				Logs.i("click 修改");

				Intent fillinConsumeRecord = new Intent();
				fillinConsumeRecord.setClass(context,
						FillinConsumeRecordActivity.class);
				fillinConsumeRecord.putExtra("flag", 2);
				fillinConsumeRecord.putExtra("function", 2);

				SaomScore saomScore = (SaomScore) getTag();
				Bundle b = new Bundle();
				b.putSerializable("saomScore", saomScore);

				fillinConsumeRecord.putExtras(b);

				context.startActivity(fillinConsumeRecord);

			}

			break;

		default:
			break;
		}

	}

	private IForwordActivity iForwordActivity;

	public void setiForwordActivity(IForwordActivity iForwordActivity) {
		this.iForwordActivity = iForwordActivity;
	}

	public interface IForwordActivity {

		void forwardActivity(int position);

	}

}
