/*
 * Full-screen dialog with two action buttons and a cancel button, whose labels depend on flag:
 * bank account (2), Alipay account (1) or photo source (3). The caller registers an
 * IOnClickListener, and each button maps to one of its three methods.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.Logs;

/**
 * 头像操作对话框
 */
public class AvatarOperateDialog extends SQBDialog implements android.view.View.OnClickListener {
	private Context context;
	private TextView btnDeleteBankOrAlipay;
	private TextView btnModifyBankOrAlipay;
	private TextView btnCancel;
	private IOnClickListener iOnClickListener;
	/**
	 * Chooses the button texts in initViews. A flag other than 1, 2 or 3 keeps the labels from the
	 * layout.
	 */
	private int flag=2;

	public AvatarOperateDialog(Context context, int theme,int flag) {
		super(context, theme);
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_am_oprate);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initViews();
	}


	private void initViews() {
		btnDeleteBankOrAlipay = (TextView) findViewById(R.id.btnDeleteBankOrAlipay);
		btnModifyBankOrAlipay = (TextView) findViewById(R.id.btnModifyBankOrAlipay);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnDeleteBankOrAlipay.setOnClickListener(this);
		btnModifyBankOrAlipay.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		Logs.i("AvatarOperateDialog flag:"+ flag);
		if (flag==2){
			btnDeleteBankOrAlipay.setText("删除银行帐号");
			btnModifyBankOrAlipay.setText("修改银行帐号");
		} else if (flag==1){
			btnDeleteBankOrAlipay.setText("删除支付宝帐号");
			btnModifyBankOrAlipay.setText("修改支付宝帐号");
		} else if (flag==3){
			btnDeleteBankOrAlipay.setText("拍 照");
			btnModifyBankOrAlipay.setText("从相册中选择");
		}
	}

	public void setiOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only cancel dismisses the dialog here, and it calls operateSub3 after dismissing. The
		// other two buttons leave closing the dialog to the listener.
		case R.id.btnCancel:
			dismiss();
			if (iOnClickListener!=null){
				iOnClickListener.operateSub3();
			}
			break;
		case R.id.btnDeleteBankOrAlipay:
			//删除展示
			if (iOnClickListener!=null){
				iOnClickListener.operateSub1();
			}
			break;
		case R.id.btnModifyBankOrAlipay:
			//修改
			if (iOnClickListener!=null){
				iOnClickListener.operateSub2();
			}
			break;
		}
	}

	/**
	 * operateSub1 is the delete or take-photo button, operateSub2 the modify or pick-from-album
	 * button, and operateSub3 is cancel.
	 */
	public interface IOnClickListener {
		public void operateSub1();
		public void operateSub2();
		public void operateSub3();
	}
}
