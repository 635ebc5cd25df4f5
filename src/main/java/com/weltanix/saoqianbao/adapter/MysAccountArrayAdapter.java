/*
 * Supplies the five rows of the "my" page list: row 0 is a user header and rows 1 to 4 are menu
 * entries. The header uses the logged-in layout when the shared UserInfos has a non-empty userId,
 * and the not-logged-in layout otherwise. The constructor copies the item references into
 * listMyAccount, which the header row and refreshBrandData read, while rows 1 to 4 are fetched
 * through getItem. refreshBrandData replaces the brand scores held by the first item's userInfos
 * and then redraws the list.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.entity.MyAccountItem;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.view.ItemMyAccountLayout;
import com.weltanix.saoqianbao.view.ItemMyAccountLayout2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述："我的"页面列表适配器:
 */
public class MysAccountArrayAdapter extends ArrayAdapter<MyAccountItem> {
    /**
     * Holds the same item objects as the list passed to the superclass, so a field changed on an
     * item here is also seen through getItem.
     */
    private List<MyAccountItem> listMyAccount = new ArrayList<MyAccountItem>();
    private Context context;

    public MysAccountArrayAdapter(Context context, int textViewResourceId, List<MyAccountItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        listMyAccount.clear();
        listMyAccount.addAll(objects);
    }

    /**
     * @方法描述:刷新所有品牌信息
     */
    public void refreshBrandData(List<BrandScore> brandScoreList) {
        Logs.i("准备->刷新品牌信息.");
        Logs.i("刷新品牌信息.");
        // Expects at least one item; with an empty list, get(0) throws IndexOutOfBoundsException.
        MyAccountItem myAccountItem = listMyAccount.get(0);
        if (myAccountItem.userInfos != null) {
            // Refills the existing brandScoreList in place instead of assigning a new list, so any
            // reference to that list stays valid.
            myAccountItem.userInfos.brandScoreList.clear();
            myAccountItem.userInfos.brandScoreList.addAll(brandScoreList);
            Logs.i("刷新品牌信息..."+myAccountItem.userInfos.brandScoreList.toString());
        }
        notifyDataSetChanged();
    }

    public List<MyAccountItem> getAccountsList() {
        return listMyAccount;
    }

    @Override
    public int getCount() {
        // The row count is fixed at five whatever the list size, so the list must hold at least
        // five items for rows 1 to 4 to resolve through getItem.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Every call inflates a fresh row view; convertView is not reused.
        switch (position) {
            case 0:
                if (!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userId)) {
                    ItemMyAccountLayout2 myAccountLayout2 = (ItemMyAccountLayout2) View.inflate(context, R.layout.item_my_account_2, null);
                    MyAccountItem itemUserInfo = listMyAccount.get(position);
                    myAccountLayout2.setMyInfos(itemUserInfo.userInfos, position);
                    myAccountLayout2.setTag(itemUserInfo);
                    v = myAccountLayout2;
                } else {
                    v = View.inflate(context, R.layout.item_my_account_nologin_2, null);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                ItemMyAccountLayout myAccountView = (ItemMyAccountLayout) View.inflate(context, R.layout.item_my_account_1, null);
                MyAccountItem item = getItem(position);
                myAccountView.setMyAccountList(item);
                myAccountView.setTag(item);
                v = myAccountView;
                break;
        }
        return v;
    }
}
