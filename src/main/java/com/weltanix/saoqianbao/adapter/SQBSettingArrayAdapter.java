/*
 * Builds the rows of the settings page. Positions 0 to 4 are setting entries that use the shared
 * account row layout with a bottom divider. Position 5 is a logout button whose label comes from
 * that item's functinName. The button is visible only while the shared UserInfos holds a non-empty
 * userId. The row count follows the given list.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.MyAccountItem;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.view.ItemMyAccountLayout;

import java.util.List;

/**
 * 描述："设置"页面列表适配器:
 */
public class SQBSettingArrayAdapter extends ArrayAdapter<MyAccountItem> {
    private List<MyAccountItem> list;
    private Context context;

    public SQBSettingArrayAdapter(Context context, int resource, List<MyAccountItem> objects) {
        super(context, resource, objects);
        this.context = context;
        list = objects;
    }

    @Override
    public int getCount() {
        int size = 0;
        // Any exception while reading the size, such as a null list, is logged and the count falls
        // back to 0, so the list shows no rows.
        try {
         size=   list.size();
        } catch (Exception e) {
            Logs.e("SQBSettingArrayAdapter -> getCount: "+e);
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Every call inflates a fresh view; convertView is ignored.
                ItemMyAccountLayout myAccountView = (ItemMyAccountLayout) View.inflate(context, R.layout.item_my_account_1, null);
                MyAccountItem item = getItem(position);
                myAccountView.setSQBSettingList(item);
                myAccountView.setBottomLineVisiable(true);
                myAccountView.setTag(item);
                v = myAccountView;
                break;
            case 5:
                View quitLoginView = View.inflate(context, R.layout.item_sett_uq_text, null);
                TextView tvGlobalText = (TextView) quitLoginView.findViewById(R.id.tvGlobalText);
                MyAccountItem itemQuit = getItem(position);
                tvGlobalText.setText(itemQuit.functinName);
                tvGlobalText.setTextColor(Color.WHITE);
                tvGlobalText.setHeight(DensityUtil.dip2px(50));
                tvGlobalText.setBackgroundResource(R.drawable.sel_login_orange_glo);
                quitLoginView.setTag(itemQuit);
                // INVISIBLE rather than GONE keeps the button's space, so the row height is the
                // same whether or not a user is logged in.
                if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
                    tvGlobalText.setVisibility(View.VISIBLE);
                } else {
                    tvGlobalText.setVisibility(View.INVISIBLE);
                }
                v = quitLoginView;
                break;
        }
        return v;
    }
}
