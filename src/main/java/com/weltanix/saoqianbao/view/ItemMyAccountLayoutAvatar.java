/*
 * Binds a simple account row: the child views are looked up once after inflation, then
 * setMyAccountList sets the icon as a background and the label text from a MyAccountItem.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.MyAccountItem;

public class ItemMyAccountLayoutAvatar extends RelativeLayout{

	private ImageView ivIconMyscroe;
	private TextView tvMyFunctionLabel;
	private ImageView ivArrowRight;
	private ImageView ivMsgCircle;

	public ItemMyAccountLayoutAvatar(Context context) {
		super(context);
	}
	
	public ItemMyAccountLayoutAvatar(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ItemMyAccountLayoutAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	protected void onFinishInflate(){
		super.onFinishInflate();
		ivIconMyscroe = (ImageView) findViewById(R.id.ivIconMyscroe);
		ivMsgCircle = (ImageView) findViewById(R.id.ivMsgCircle);
		ivArrowRight = (ImageView) findViewById(R.id.ivArrowRight);
		tvMyFunctionLabel = (TextView)findViewById(R.id.tvMyFunctionLabel);
	}

	/**
	 * Only the icon and label are set here; the message dot and arrow views looked up above keep
	 * the state given by the layout.
	 */
	public void setMyAccountList(MyAccountItem item) {
		ivIconMyscroe.setBackgroundResource(item.iconId);
		tvMyFunctionLabel.setText(item.functinName);
	}
}
