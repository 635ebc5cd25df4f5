/*
 * Lists messages from the adapter's own copy of the given list, with a ViewHolder caching each
 * row's five TextViews. An unread message shows the point marker. A read one hides it but keeps
 * its space, so the row layout doesn't shift.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.MyMsg;

import java.util.ArrayList;
import java.util.List;

public class MyMsgArrayAdapter extends ArrayAdapter<MyMsg> {

	private Context context;
	/**
	 * Filled once in the constructor. getCount and getView read only this list, so changes must go
	 * through getMsgList() or this field, not ArrayAdapter's own list.
	 */
	public List<MyMsg> msgList = new ArrayList<MyMsg>();

	public MyMsgArrayAdapter(Context context, int resource,
			int textViewResourceId, List<MyMsg> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		msgList.addAll(objects);
	}

	public List<MyMsg> getMsgList() {
		return msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		final ViewHolder holder;
		if (convertView == null) {
			v = View.inflate(context, R.layout.item_my_msg, null);
			holder = new ViewHolder();

			holder.tvMsgPoint = (TextView) v.findViewById(R.id.tvMsgPoint);
			holder.tvMsgTime = (TextView) v.findViewById(R.id.tvMsgTime);
			holder.tvMsgType = (TextView) v.findViewById(R.id.tvMsgType);
			holder.tvMsgTitle = (TextView) v.findViewById(R.id.tvMsgTitle);
			holder.tvMsgSummary = (TextView) v.findViewById(R.id.tvMsgSummary);

			// The holder is stored as the view's tag so a recycled row skips the findViewById
			// lookups.
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		MyMsg item = msgList.get(position);
		if (item != null) {
			// The title view is tagged with its message, so code holding that view can get the
			// item.
			holder.tvMsgTitle.setTag(item);
			// isRead must not be null. "1" hides the point, and any other value shows it.
			// INVISIBLE rather than GONE keeps the text aligned.
			if(item.isRead.equals("1")){
				holder.tvMsgPoint.setVisibility(View.INVISIBLE);
			}else{
				holder.tvMsgPoint.setVisibility(View.VISIBLE);
			}
			holder.tvMsgTime.setText(item.getMsgTime());
			holder.tvMsgType.setText(item.getMsgTypeName());
			holder.tvMsgTitle.setText(item.msgTitle);
			holder.tvMsgSummary.setText(item.msgContent);
		}

		return v;
	}

	public class ViewHolder {
		public TextView tvMsgPoint;
		public TextView tvMsgTime;
		public TextView tvMsgType;
		public TextView tvMsgTitle;
		public TextView tvMsgSummary;
	}

	public class ViewHolder2 {
		public EditText tv1;
	}
}
