/*
 * Shows a user's bank cards in a DeleteListView, one ItemBanksManaLayout per AccountBankCard,
 * drawn in the display mode held in type. Tapping a row stores its card in
 * SQBConstants.accountBankCardTemp and asks the registered IOperateAccountAddView to add a view
 * for it. Tapping the default button asks that listener to make the card the default. Long presses
 * are consumed with no action.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.view.DeleteListView;
import com.weltanix.saoqianbao.view.DeleteViewGroup;
import com.weltanix.saoqianbao.view.ItemBanksManaLayout;

import java.util.ArrayList;

public class BanksManagerAdapter extends ArrayAdapter<AccountBankCard> implements
		DeleteListView.OnItemDeleteClickListener {
	private Context context;
	/**
	 * Passed to setBanksCardValue on every bind, so setTypes affects only rows bound after it is
	 * called.
	 */
	private int type = 2;// 银行卡账号的显示方式，默认是2

	public BanksManagerAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<AccountBankCard> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}
	
	
	/**
	 * 设置银行卡账号的显示方式
	 * @param t
	 */
	public void setTypes(int t) {
		this.type = t;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemBanksManaLayout view;
		if (convertView == null) {
			view = (ItemBanksManaLayout) View.inflate(context, R.layout.item_am_bank_mana, null);
		} else {
			view = (ItemBanksManaLayout) convertView;
		}

		final AccountBankCard info = getItem(position);
		view.setBanksCardValue(info, type);
		// The card is also kept as the row's tag so code holding the view can get its card back.
		view.setTag(info);

		RelativeLayout rlContent = (RelativeLayout) view
				.findViewById(R.id.id_front);

		// Listeners are set again on each bind, so a recycled row acts on the card it now shows,
		// not one captured earlier.
		rlContent.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logs.i("整个item的点击事件 " + position);
				// The card is stored globally before the callback, so the callback side can read
				// it from SQBConstants.
				SQBConstants.accountBankCardTemp = info;
				if (null != iOperateAccountAddView) {
					iOperateAccountAddView.addViewToBottom(info);
				}
			}
		});

		rlContent
				.setOnLongClickListener(new android.view.View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Logs.i("整个item的长按事件 " + position);
						// Returning true consumes the long press, so no click fires after it.
						return true;
					}
				});

		view.findViewById(R.id.tvBankDef).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Logs.i("点击了设置为默认账户按钮~~");
						// Both callbacks are skipped while no IOperateAccountAddView has been set.
						if (null != iOperateAccountAddView) {
							iOperateAccountAddView.setBanksIsDefault(true, info);
						}
					}
				});

		return view;
	}

	private void hidden(DeleteViewGroup view) {
		view.hidden(true);
	}

	private DeleteListView listview;
	private DeleteViewGroup deleteViewFlag;

	public void setListview(DeleteListView ls) {
		this.listview = ls;
	}

	@Override
	public void onItemDeleteClick(DeleteListView parent, View deleteview,
			int position, long id) {
		Logs.i("点击了删除。。。" + position);
	}

	private IOperateAccountAddView iOperateAccountAddView;

	public void setIOperateAccountAddView(IOperateAccountAddView iOperateAccountAddView) {
		this.iOperateAccountAddView = iOperateAccountAddView;
	}

	public interface IOperateAccountAddView {
		/**
		 * 在页面底部添加一个控件
		 * 
		 * @param accountBankCard
		 */
		public void addViewToBottom(AccountBankCard accountBankCard);

		/**
		 * 设置这个选中的银行卡为默认
		 * 
		 * @param isDefault
		 * @param accountBankCard
		 */
		public void setBanksIsDefault(boolean isDefault,
				AccountBankCard accountBankCard);
	}

}
