/*
 * Shows each BrandScore as a logo image with its level text below it, using a list copied into the
 * adapter at construction.
 */
package com.weltanix.saoqianbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.BrandScore;

import java.util.List;

public class BrandListScoreAdapter extends ArrayAdapter<BrandScore> {
	private Context context;

	@SuppressLint("NewApi")
	public BrandListScoreAdapter(Context context
							, int textViewResourceId
							,List<BrandScore> brandScore) {
		// The adapter is built without a list, so ArrayAdapter keeps its own list, which addAll
		// fills. Later changes to brandScore don't show here. addAll(Collection) needs API 11,
		// which is why NewApi lint is suppressed.
		super(context, textViewResourceId);
		this.context = context;
		this.addAll(brandScore);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(context).inflate(R.layout.item_brand_logo, null);
		ImageView ivBrandLogo = (ImageView) v.findViewById(R.id.ivBrandLogo);
		TextView tvBrandLevel = (TextView) v.findViewById(R.id.tvBrandLevel);

		BrandScore brandItem = getItem(position);
		// imgResId is used as a drawable resource id for the logo background.
		ivBrandLogo.setBackgroundResource(brandItem.imgResId);
		tvBrandLevel.setText(brandItem.brandLevel);
		v.setTag(brandItem);

		return v;
	}

}
