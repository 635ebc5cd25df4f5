/*
 * Activity whose onCreate only calls the superclass, with no layout or behaviour of its own.
 */
package com.weltanix.saoqianbao.activity;

import android.app.Activity;
import android.os.Bundle;

public class SQBEnterTypeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
