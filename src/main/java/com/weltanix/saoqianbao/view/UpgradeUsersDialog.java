/*
 * Lists level increases from a list of BrandScore entries in a full-screen dialog, one centred
 * line of text per entry. setUpgradeListData only stores the list, and onCreate builds the rows
 * from it, so the list must be set before the dialog is first shown; a null list leaves the area
 * empty. The close button dismisses the dialog. The bottom area dismisses it and then opens
 * BrandLevelInfosActivity.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.BrandLevelInfosActivity;
import com.weltanix.saoqianbao.entity.BrandScore;

import java.util.List;

public class UpgradeUsersDialog extends SQBDialog implements android.view.View.OnClickListener{

	private Context context;
	private LinearLayout llUpgradeListmsg;
	private Button btnCloseP1 ;
	private RelativeLayout rlUpgradeUserBottom2;
	private List<BrandScore> brandScoreList = null;
	//构造函数
	public UpgradeUsersDialog(Context _context, int _style) {
		super(_context, _style);
		this.context = _context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade_user);
		// This runs after setContentView so that the window fills the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llUpgradeListmsg = (LinearLayout) findViewById(R.id.llUpgradeListmsg);
		rlUpgradeUserBottom2 = (RelativeLayout) findViewById(R.id.rlUpgradeUserBottom2);
		rlUpgradeUserBottom2.setOnClickListener(this);
		btnCloseP1 = (Button) findViewById(R.id.btnCloseP1);
		btnCloseP1.setOnClickListener(this);
		showUpgradeUserData();
	}
	
	private void showUpgradeUserData(){
		// A null list adds no rows, and an empty list adds none either.
		if(brandScoreList!= null){
		 // The same colour is used for the text and for the divider under the overall-level line.
		 int textColor = context.getResources().getColor(R.color.bronze_8c46);
		 int upgradeSize = brandScoreList.size();
		 for (int i = 0; i < upgradeSize; i++) {//遍历 
			 BrandScore brandScore = brandScoreList.get(i);
			 TextView tv = new TextView(context);
			 tv.setGravity(Gravity.CENTER);
			 tv.setTextColor(textColor);
			 tv.setTextSize(18);
			 // A leading entry with isSqb "1" is the overall level, underlined by a 2px line; the
			 // others use the brand wording. isSqb must not be null here.
			 if(i==0 && brandScore.isSqb.equals("1")){
				 tv.setText("您的总等级提升为"+brandScore.grade+"级");
				 TextView tvLine = new TextView(context);
				 tvLine.setGravity(Gravity.CENTER);
				 tvLine.setBackgroundColor(textColor);
				 // setHeight and setWidth take pixels, so the divider is a 2 by 900 px bar.
				 tvLine.setHeight(2);
				 tvLine.setWidth(900);
				 tvLine.setPadding(50,8,50,8);
				 llUpgradeListmsg.addView(tv);
				 llUpgradeListmsg.addView(tvLine);				 
			 }else{
				 // For example, brandName2 "X" with grade 3 gives "您的X品牌等级提升为3级". Any entry after
				 // the first uses this wording, even if its isSqb is "1".
				 tv.setText("您的"+brandScore.brandName2+"品牌等级提升为"+brandScore.grade+"级");
				 tv.setPadding(2,2,2,2);
				 llUpgradeListmsg.addView(tv);
			 }
		 }
		}
	}
	
	/**brand Grade List*/
	public void  setUpgradeListData(List<BrandScore> _brandScoreList){
		// Only the reference is kept; the rows are built from it in onCreate.
		brandScoreList = _brandScoreList;
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCloseP1:	
			dismiss();
			break;
			
		case R.id.rlUpgradeUserBottom2://等级详情 Brand
			dismiss();
			// The dialog is dismissed before the brand level screen is started from the dialog's
			// context.
			Intent brandLevelIntent = new Intent(context,BrandLevelInfosActivity.class);
			context.startActivity(brandLevelIntent);			
			break;
		}
	}

}
