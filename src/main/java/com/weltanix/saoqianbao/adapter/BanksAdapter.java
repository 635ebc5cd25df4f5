/*
 * Lists bank names from a plain String array, one ItemBankListLayout per name. For each name,
 * getView passes the row its index, the whole array and the first letter of the name's spelling.
 * The SectionIndexer methods return fixed values and give no sections.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.view.ItemBankListLayout;

public class BanksAdapter extends BaseAdapter implements SectionIndexer {
	private String[] mBanks;

	private Context context;

	public BanksAdapter(Context context, String[] objects) {
		this.context = context;
		this.mBanks = objects;
	}

	@Override
	public int getCount() {
		return mBanks.length;
	}

	@Override
	public Object getItem(int position) {
		return mBanks[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its index in the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBankListLayout view;
		// Rows are recycled through convertView, so setBanksValue has to reset everything it
		// shows.
		if (convertView == null) {
			view = (ItemBankListLayout) LayoutInflater.from(context).inflate(
					R.layout.contact_item, null);
		} else {
			view = (ItemBankListLayout) convertView;
		}

		// The converterToFirstSpell result is cut to its first character; an empty result would
		// make substring(0, 1) throw.
		String currentStr = StringUtil.converterToFirstSpell(getItem(position)
				+ "").substring(0, 1);
		view.setBanksValue(position, mBanks, currentStr, getItem(position)
				+ "");
		return view;
	}

	@Override
	public int getPositionForSection(int section) {
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public int onScrollToSections(int firstVisibleItem, String headerTile) {
		return -1;
	}

}
