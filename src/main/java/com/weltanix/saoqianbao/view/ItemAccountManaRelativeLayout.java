/*
 * Row view for an account-management list. onFinishInflate caches six text views, and setItems
 * fills the label, either the content value or a prompt, and an optional score badge. The prompt
 * is shown again whenever the content contains six asterisks.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ItemAccountManaRelativeLayout extends RelativeLayout {

    private TextView tvLabel; //左标签
    private TextView tvContentValue; //内容值,可能为银行卡号或现金余额,Ex:$8880000
    private TextView tvTextPrompt; //绑定按钮
    private TextView tvScorePrompt; //赠送积分提示
    private TextView tvBottomLine; //底部分割线
    private TextView tvTopLine; //顶部分割线

    public ItemAccountManaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvContentValue = (TextView) findViewById(R.id.tvContentValue);
        tvTextPrompt = (TextView) findViewById(R.id.tvTextPrompt);
        tvScorePrompt = (TextView) findViewById(R.id.tvScorePrompt);
        tvBottomLine = (TextView) findViewById(R.id.tvBottomLine);
        tvTopLine = (TextView) findViewById(R.id.tvTopLine);
    }

    /**
     * Only the top divider has an accessor; the bottom line cannot be reached from outside.
     */
    public TextView getTvTopLine() {
        return tvTopLine;
    }

    /**
     * Method Description:账户管理列表中每个项的值设置.
     */
    public void setItems(String labelStr, String contentStr, String textPromptStr, int colorVal, boolean isShowScorePrompt, int
            scoreAward) {
        tvLabel.setText(labelStr);
        // 如果设置的内容为空则显示右边提醒的按钮字眼，否则为设置的内容.
        if (StringUtil.isNullOrEmpty(contentStr)) {
            tvContentValue.setText("");
            tvTextPrompt.setText(textPromptStr);
            tvTextPrompt.setVisibility(View.VISIBLE);
        } else {
            tvContentValue.setText(contentStr);
            // 内容不为空时，不显示白色的按钮字眼.
            tvTextPrompt.setVisibility(View.INVISIBLE);
        }
        if (isShowScorePrompt) {
            tvScorePrompt.setVisibility(View.VISIBLE);
            // The badge is the award with a plus sign, e.g. 20 shows "+20".
            tvScorePrompt.setText("+" + scoreAward);
        } else {
            tvScorePrompt.setVisibility(View.GONE);
        }

        // 如果内容包含掩码字符，则仍显示右边提醒的字眼.
        if (!StringUtil.isNullOrEmpty(contentStr) && contentStr.contains("******")) {
            tvTextPrompt.setVisibility(View.VISIBLE);
        }
    }

}
