/*
 * Draws a timeline of score conversion records from objectsAll, a copy of the constructor's list
 * that sets both the row count and each row's data. Each row hides tvVerBarTop at position 0 and
 * shows it on every later row. With flag 1 only that bar is updated. With any other flag, the row
 * shows the conversion time, an HTML-formatted message and a status label whose text and colors
 * follow conversionStatus and conversionType. To empty and redraw, callers use clearAllData
 * followed by refreshNotifyDataSetChange.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.ConversionRecordItem;
import com.weltanix.saoqianbao.entity.ScoreConversionRecordItem;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreRecordAdapter extends ArrayAdapter<ConversionRecordItem> {
    private Context context;
    private int flag = 1;
    List<ConversionRecordItem> objectsAll = new ArrayList<ConversionRecordItem>();
    List<ScoreConversionRecordItem> objectsAllScore = new ArrayList<ScoreConversionRecordItem>();
    List<ScoreConversionRecordItem> objectsAllConversion = new ArrayList<ScoreConversionRecordItem>();

    public ScoreRecordAdapter(Context context, int resource, int textViewResourceId, List<ConversionRecordItem> objects,int flag) {
        super(context, resource, textViewResourceId, objects);
        this.flag = flag;
        this.context = context;
        // objectsAll is a separate ArrayList, so ArrayAdapter add or clear calls do not change
        // getCount or the rows drawn.
        objectsAll.addAll(objects);
    }

    public List<ConversionRecordItem> getConversionRecordItemList() {
        return objectsAll;
    }
    @Override
    public int getCount() {
        return objectsAll.size();
    }
    @Override
    public int getPosition(ConversionRecordItem item) {
        return super.getPosition(item);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Recycled rows are reused, so every view property this method sets must be set on each
        // path to avoid showing a previous row's state.
        if (convertView == null) {
            v = View.inflate(context, R.layout.item_myscore_record, null);
        } else {
            v = convertView;
        }
        TextView tvVerBarTop = (TextView) v.findViewById(R.id.tvVerBarTop);
        TextView tvScoreConversionTime = (TextView) v.findViewById(R.id.tvScoreConversionTime);//积分兑换时间或者积分入账时间
        TextView tvBrandGetScore = (TextView) v.findViewById(R.id.tvBrandGetScore);//品牌积分名或者兑换的金额
        TextView tvPointMiddle = (TextView) v.findViewById(R.id.tvPointMiddle);//tvPointMiddle 图片源
        // Sets tvVerBarTop on both branches so a recycled first row cannot keep a visible bar, and
        // a recycled later row cannot keep a hidden one.
        if (position == 0) {
            tvVerBarTop.setVisibility(View.INVISIBLE);
        } else {
            tvVerBarTop.setVisibility(View.VISIBLE);
        }
        if (flag == 1) {
        } else {
            TextView tvConverionStatus = (TextView) v.findViewById(R.id.tvConverionStatus);//兑换状态
            tvConverionStatus.setVisibility(View.VISIBLE);
            ConversionRecordItem item = objectsAll.get(position);
            // A null entry skips all binding, so a recycled view keeps the texts and colors of the
            // row it last showed.
            if (item != null) {
                tvScoreConversionTime.setText(TimeUtil.getFormatYMDHM(item.conversionTime));
                tvBrandGetScore.setText(Html.fromHtml(item.getConversionMsg()));
                // The raw status code is written first as a fallback, and most branches below
                // overwrite it. It stays only for status "2" or "4" with a conversionType other
                // than 1, 2 or 3; for example, status "4" with type 5 shows "4" on the green
                // background.
                tvConverionStatus.setText(item.conversionStatus);
                // Status "1" is under review: an orange dot and an orange label.
                if (item.conversionStatus.equals("1")) {//审核中
                    tvConverionStatus.setText("审核中");
                    tvPointMiddle.setBackgroundResource(R.drawable.circle_orange_gol);
                    tvConverionStatus.setBackgroundResource(R.drawable.sel_login_orange_glo);

                } else if (item.conversionStatus.equals("4") || item.conversionStatus.equals("2")) {//已打款或已充值，按兑换类型区分
                    // For statuses "2" and "4", types 1 and 2 read as paid out and type 3 as
                    // recharged; both share the yellow-green dot and label.
                    if (item.conversionType == 1 || item.conversionType == 2) {
                        tvConverionStatus.setText("已打款");
                    } else if (item.conversionType == 3) {
                        tvConverionStatus.setText("已充值");
                    }
                    tvConverionStatus.setBackgroundResource(R.drawable.sel_yellow_green_glo);
                    tvPointMiddle.setBackgroundResource(R.drawable.circle_yellow_green_gol);
                } else if (item.conversionStatus.equals("3") || item.conversionStatus.equals("5")) {
                    tvConverionStatus.setText("兑换失败");
                    tvPointMiddle.setBackgroundResource(R.drawable.circle_red);
                    tvConverionStatus.setBackgroundResource(R.drawable.sel_red_glo);
                } else {//其余状态默认显示兑换失败
                    tvConverionStatus.setText("兑换失败");
                    tvPointMiddle.setBackgroundResource(R.drawable.circle_red);
                    tvConverionStatus.setBackgroundResource(R.drawable.sel_red_glo);
                }
            }
        }
        return v;
    }

    public void addMore(ArrayList<ScoreConversionRecordItem> data) {
        // Returns at once without reading data.
        return;
    }

    public void refresh(ArrayList<ScoreConversionRecordItem> data) {
        // clear() empties only the superclass list and notifies; objectsAll, which getCount and
        // getView read, keeps its records.
        clear();
        addMore(data);
    }

    /**
     * @方法描述: 刷新清空所有数据
     */
    public void clearAllData() {
        // Does not notify the list; call refreshNotifyDataSetChange afterwards so the view drops
        // the cleared rows.
        objectsAll.clear();
    }

    /**
     * @方法描述:刷新数据
     */
    public void refreshNotifyDataSetChange() {
        Logs.i("刷新...............");
        notifyDataSetChanged();
    }
}
