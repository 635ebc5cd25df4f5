/*
 * Shows an app upgrade prompt whose heading names the server version and whose body lists the
 * release notes. The heading and the rows are built once in onCreate from static fields in
 * CommonUtil (versionServer and description), so those must be filled before the dialog is first
 * shown. Both buttons close the dialog. The right button also starts installing the package at
 * CommonUtil.appPath on a background thread, but only when CommonUtil.isDownSuccess says the
 * download has finished.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.CommonUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SqbSetAppUpgradeDialog extends SQBDialog implements android.view.View.OnClickListener{
	
	private Context context;
	private TextView tvAppNewVer1;
	private LinearLayout llDesArea;
	private Button btnPrompt1LeftBottom, btnPrompt1RightBottom;
	
	/**
	 * 构造函数
	 */
	public SqbSetAppUpgradeDialog(Context _context, int _style) {
		super(_context, _style);
		// The context is kept for reading resources in onCreate and for inflating the description
		// rows afterwards.
		this.context = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt_2);
		
		llDesArea = (LinearLayout) findViewById(R.id.llDesArea);
		btnPrompt1LeftBottom = (Button) findViewById(R.id.btnPrompt1LeftBottom);
		btnPrompt1RightBottom = (Button) findViewById(R.id.btnPrompt1RightBottom);
		btnPrompt1RightBottom.setOnClickListener(this);
		btnPrompt1LeftBottom.setOnClickListener(this);
		
		tvAppNewVer1 = (TextView) findViewById(R.id.tvAppNewVer1);
		String sqbAPPHaveNewVersion = context.getResources().getString(R.string.setting_sqb_app_have_new_version);
		// The resource string is a format pattern that takes CommonUtil.versionServer as its only
		// argument, read at creation time.
		tvAppNewVer1.setText(String.format(sqbAPPHaveNewVersion, CommonUtil.versionServer));
		
		addViewToDesLayout();
	}
	
	/**
	 * 添加文字说明内容到bodyView上
	 */
	private void addViewToDesLayout() {
		List<String> list = new ArrayList<String>();
		if(!StringUtil.isNullOrEmpty(CommonUtil.description)){
			// The notes are split on CRLF only, so "A\r\nB" gives two rows, while text that breaks
			// lines with "\n" alone stays one row.
			String[] desString = CommonUtil.description.split("\r\n");
			for (int i = 0; i < desString.length; i++) {
				list.add(desString[i]);
			}
		}else{
			// With a null or empty description, these two fixed lines are shown instead.
			list.add("【新增】内容服务");
			list.add("【优化】体验更佳");
		}
		for (int i = 0; i < list.size(); i++) {
			// Each row is inflated with no parent and then added to llDesArea, so the rows stack
			// in list order.
			RelativeLayout rel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_dialog_prompt_2, null);
			TextView tv = (TextView) rel.findViewById(R.id.tvDes);
			tv.setText(list.get(i));
			llDesArea.addView(rel);
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrompt1LeftBottom:
			dismiss();
			break;
		case R.id.btnPrompt1RightBottom:
			dismiss();
			
			// If the download has not finished, the dialog still closes but nothing is installed;
			// only a log line is written.
			if(CommonUtil.isDownSuccess){
				//新线程去执行安装
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						CommonUtil.installApp(CommonUtil.appPath,context);
					}
				}).start();
			}else{
				Logs.i("下载中...");
			}
			
			break;
		}
		
	}



}
