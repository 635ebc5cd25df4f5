/*
 * Shows the acti_ui layout under a top bar titled "UI", with the back button shown and the
 * function button hidden.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;

import com.weltanix.saoqianbao.R;

public class UIActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);
		baseSetContentView(R.layout.acti_ui);
		setTopTitle("UI");
	}
}
