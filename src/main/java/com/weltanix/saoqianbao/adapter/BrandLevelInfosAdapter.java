/*
 * Binds each BrandScore to a recycled or newly inflated ItemBrandLevelInfoLayout, passing its list
 * position as well. Each row is tagged with its BrandScore so the item can be read back from the
 * view.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.view.ItemBrandLevelInfoLayout;

import java.util.List;

public class BrandLevelInfosAdapter extends ArrayAdapter<BrandScore> {
	private Context context;

	public BrandLevelInfosAdapter(Context context, int resource,
			int textViewResourceId, List<BrandScore> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBrandLevelInfoLayout v;
		if (convertView == null) {
			v = (ItemBrandLevelInfoLayout) View.inflate(context,
					R.layout.item_brand_level_info, null);
		} else {
			// A recycled convertView is cast directly, so this list must only ever hand back views
			// inflated from item_brand_level_info.
			v = (ItemBrandLevelInfoLayout) convertView;
		}

		BrandScore brandScore = getItem(position);
		v.setBrandLevelInfo(brandScore, position);
		v.setTag(brandScore);
		return v;
	}

}
