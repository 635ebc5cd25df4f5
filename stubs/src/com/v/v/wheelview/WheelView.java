/*
 * Stand-in for the wheel picker library (not served by any registry): a small working
 * vertical picker. Items are rows of a scroll view, `offset` empty rows pad each end, the
 * selected row is highlighted, and a tap on a row selects it and tells the listener.
 */
package com.v.v.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class WheelView extends ScrollView {
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private static final int ITEM_HEIGHT_DP = 36;
	private final LinearLayout container;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex;
	private OnWheelViewListener listener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		container.removeAllViews();
		for (int i = 0; i < offset; i++) {
			container.addView(row("", -1));
		}
		for (int i = 0; i < items.size(); i++) {
			container.addView(row(items.get(i), i));
		}
		for (int i = 0; i < offset; i++) {
			container.addView(row("", -1));
		}
		getLayoutParams().height = itemHeight() * (offset * 2 + 1);
		show(Math.min(selectedIndex, Math.max(items.size() - 1, 0)));
	}

	public void clearItems() {
		items.clear();
		container.removeAllViews();
		selectedIndex = 0;
	}

	public void setSeletion(int index) {
		selectedIndex = index;
		if (index < items.size()) {
			show(index);
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private int itemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	private TextView row(String text, final int index) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight()));
		if (index >= 0) {
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					show(index);
					if (listener != null) {
						listener.onSelected(index, items.get(index));
					}
				}
			});
		}
		return tv;
	}

	private void show(final int index) {
		selectedIndex = index;
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i == index + offset ? Color.BLACK : Color.GRAY);
		}
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, index * itemHeight());
			}
		});
	}
}
