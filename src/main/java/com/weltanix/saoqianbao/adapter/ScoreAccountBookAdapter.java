/*
 * Shows score account book entries from objectsAccountBookAll, its own copy of the given list,
 * which drives both the row count and each row's data. Rows are bound only when flag is 1; any
 * other flag leaves the view as inflated or recycled and only writes a log line. To empty and
 * redraw, callers use clearAllData followed by refreshNotifyDataSetChange.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.SaomScore;
import com.weltanix.saoqianbao.entity.ScoreConversionRecordItem;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.view.ScoreAccountBookLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreAccountBookAdapter extends ArrayAdapter<SaomScore> {
    private Context context;
    private int flag = 1;
    List<SaomScore> objectsAccountBookAll = new ArrayList<SaomScore>();
    List<SaomScore> objectsAllScore = new ArrayList<SaomScore>();
    List<SaomScore> objectsAllConversion = new ArrayList<SaomScore>();

    public ScoreAccountBookAdapter(Context context, int resource, int textViewResourceId, List<SaomScore> objects,int flag) {
        super(context, resource, textViewResourceId, objects);
        this.flag = flag;
        this.context = context;
        // This copy is a separate ArrayList, so ArrayAdapter methods such as add or clear do not
        // change what getCount reports.
        objectsAccountBookAll.addAll(objects);
    }

    public List<SaomScore> getSaomScoreList() {
        return objectsAccountBookAll;
    }
    @Override
    public int getPosition(SaomScore item) {
        return super.getPosition(item);
    }
    @Override
    public int getCount() {
        return objectsAccountBookAll.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreAccountBookLayout v;
        // The cast of a recycled view holds because every row view this adapter creates is
        // inflated from item_account_book_list.
        if (convertView == null) {
            v = (ScoreAccountBookLayout) View.inflate(context, R.layout.item_account_book_list, null);
        } else {
            v = (ScoreAccountBookLayout) convertView;
        }
        if (flag == 1) {
            SaomScore item = objectsAccountBookAll.get(position);
            v.setAccountBookItem(item);
            v.setTag(item);
        } else {
            Logs.i("adapter ???????????????????");
        }
        return v;
    }

    public void addMore(ArrayList<ScoreConversionRecordItem> data) {
        // Returns at once without reading data.
        return;
    }

    public void refresh(ArrayList<ScoreConversionRecordItem> data) {
        // clear() empties only the superclass list and notifies; objectsAccountBookAll, which
        // getCount reads, keeps its items.
        clear();
        addMore(data);
    }

    /**
     * @方法描述: 刷新清空所有数据
     */
    public void clearAllData() {
        // Does not notify the list; call refreshNotifyDataSetChange afterwards so the view
        // reflects the empty copy.
        objectsAccountBookAll.clear();
    }

    /**
     * @方法描述:刷新数据
     */
    public void refreshNotifyDataSetChange() {
        Logs.i("刷新...............");
        notifyDataSetChanged();
    }
}
