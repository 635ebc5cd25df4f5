/*
 * A ListView subclass that adds only a constructor and a callback interface, whose method takes
 * the list, a delete view, a position and an id.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可删除条目的列表
 */
public class DeleteListView extends ListView {
	public interface OnItemDeleteClickListener {
		void onItemDeleteClick(DeleteListView parent, View deleteview, int position, long id);
	}

	public DeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
