/*
 * FragmentActivity whose onCreate only calls the superclass and sets no layout of its own.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SQBHomeActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
