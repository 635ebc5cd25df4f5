/*
 * Binds one account-menu row from a MyAccountItem: icon, label, message dot, optional prompt text
 * and a bottom divider. Child views are looked up in onFinishInflate, so the setters work only
 * after inflation, and both list setters go through setValues.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.MyAccountItem;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ItemMyAccountLayout extends RelativeLayout {

	private ImageView ivIconMyscroe;
	private TextView tvMyFunctionLabel;
	private TextView tvTextPrompt;
	private ImageView ivArrowRight;
	private ImageView ivMsgCircle;
	private TextView tvBottomLine;

	public ItemMyAccountLayout(Context context) {
		super(context);
	}

	public ItemMyAccountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemMyAccountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		ivIconMyscroe = (ImageView) findViewById(R.id.ivIconMyscroe);
		ivMsgCircle = (ImageView) findViewById(R.id.ivMsgCircle);
		ivArrowRight = (ImageView) findViewById(R.id.ivArrowRight);
		tvMyFunctionLabel = (TextView) findViewById(R.id.tvMyFunctionLabel);
		tvTextPrompt = (TextView) findViewById(R.id.tvTextPrompt);
		tvBottomLine = (TextView) findViewById(R.id.tvBottomLine);
	}

	private void setValues(MyAccountItem item) {
		ivIconMyscroe.setBackgroundResource(item.iconId);
		tvMyFunctionLabel.setText(item.functinName);
		// 消息提醒
		if (item.isMsg) {
			ivMsgCircle.setVisibility(View.VISIBLE);
		} else {
			ivMsgCircle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * GONE, unlike INVISIBLE, also removes the divider's space from the layout.
	 */
	public void setBottomLineVisiable(boolean isVisiable) {
		tvBottomLine.setVisibility(isVisiable?View.VISIBLE : View.GONE);
	}

	public void setMyAccountList(MyAccountItem item) {
		setValues(item);
	}

	public void setSQBSettingList(MyAccountItem item) {
		// A null or empty prompt hides the text but keeps its slot in the row.
		if (!StringUtil.isNullOrEmpty(item.textPrompt)) {
			tvTextPrompt.setVisibility(View.VISIBLE);
			tvTextPrompt.setText(item.textPrompt);
		} else {
			tvTextPrompt.setVisibility(View.INVISIBLE);
		}
		// setValues runs next and sets the dot again from item.isMsg, so that flag decides the
		// dot's final state.
		ivMsgCircle.setVisibility(View.INVISIBLE);
		setValues(item);
	}
}
