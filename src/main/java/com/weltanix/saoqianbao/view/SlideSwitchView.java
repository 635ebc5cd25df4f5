/*
 * A CompoundButton that shows its state through text and background colour: checked shows "关" on
 * grey, and unchecked shows "开" on a fixed RGB colour. The override keeps text and colour in step
 * with every state change. `setOnChangeListener` adapts the standard checked-change callback to
 * this view's own interface.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 开关：点击切换，颜色与文字表示开/关；选中为关，未选中为开
 */
public class SlideSwitchView extends CompoundButton {
	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// Calling the override here sets the unchecked text and colour from the start.
		setChecked(false);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "关" : "开");
		setBackgroundColor(checked ? Color.GRAY : Color.rgb(0xf3, 0x7b, 0x1d));
	}

	public void setOnChangeListener(final OnSwitchChangedListener listener) {
		// This replaces any earlier OnCheckedChangeListener. CompoundButton calls it on every
		// change in state, including calls to setChecked from code.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onSwitchChange(SlideSwitchView.this, isChecked);
			}
		});
	}
}
