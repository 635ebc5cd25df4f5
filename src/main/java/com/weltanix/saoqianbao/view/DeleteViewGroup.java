/*
 * A FrameLayout whose `hidden` call resets its scroll offset to the origin at once, whatever the
 * flag.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 左滑露出删除按钮的条目
 */
public class DeleteViewGroup extends FrameLayout {
	public DeleteViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 收起删除按钮
	 */
	public void hidden(boolean smooth) {
		scrollTo(0, 0);
	}
}
