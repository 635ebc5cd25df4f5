/*
 * Renders user feedback entries. Each row has a type-and-time line formatted as HTML, the user's
 * text and, when a reply exists, an administrator reply block. Rows are reused through
 * convertView.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.Feedback;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.List;

public class FeedbackListAdapter extends ArrayAdapter<Feedback> {
	private Context context;

	public FeedbackListAdapter(Context context, int resource,
			int textViewResourceId, List<Feedback> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		Logs.i("FeedbackListAdapter(...)");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			v = View.inflate(context, R.layout.item_feedback_list_1, null);
		} else {
			v = convertView;
		}

		TextView tvFBTypeTime = (TextView) v.findViewById(R.id.tvFBTypeTime);
		TextView tvFBContent = (TextView) v.findViewById(R.id.tvFBContent);
		TextView tvFBAdminReply = (TextView) v.findViewById(R.id.tvFBAdminReply);
		TextView tvFBAdminReplyContent = (TextView) v.findViewById(R.id.tvFBAdminReplyContent);
		RelativeLayout rlAdminReArea = (RelativeLayout) v.findViewById(R.id.rlAdminReArea);

		Feedback feedback = getItem(position);
		// getFBTypeTile() is parsed as HTML, so tags in it become styling rather than literal
		// text.
		tvFBTypeTime.setText(Html.fromHtml(feedback.getFBTypeTile()));
		tvFBContent.setText(feedback.fbContent);
		
		// Both branches set visibility because rows are recycled. Otherwise a reused row that
		// showed a reply would keep it for an entry whose replyContent is null or empty.
		if(!StringUtil.isNullOrEmpty(feedback.replyContent)){
			rlAdminReArea.setVisibility(View.VISIBLE);
			
			tvFBAdminReply.setText("管理员回复：");
			tvFBAdminReplyContent.setText(feedback.replyContent);
		}else{
			rlAdminReArea.setVisibility(View.GONE);
		}
		
		// Every bind logs the entry's title and content.
		Logs.i(feedback.getFBTypeTile() + " @#@ " + feedback.fbContent);
		return v;
	}

}
