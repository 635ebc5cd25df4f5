/*
 * List row for a bank picker: it shows a letter header only when the item's catalog letter differs
 * from the previous bank's first letter, then sets the bank name.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ItemBankListLayout extends LinearLayout {


    private TextView tvCatalog;
    private TextView tvItemName;

    public ItemBankListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCatalog = (TextView)findViewById(R.id.tvCatalog);
        tvItemName = (TextView)findViewById(R.id.tvItemName);
        
    }
    
    /**
     * 银行列表信息设置
     * @param position 索引
     * @param mBanks  银行名列表
     * @param catalog 当前条目的字母目录
     * @param itemName 条目名字  
     */
    public void setBanksValue(int position, String[] mBanks, String catalog, String itemName) {
        // 字母目录列表显示设置
        if(position==0){
            // The first row always shows its header.
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(catalog);
        }else{
            // The previous letter is the first character of the converted previous name, so mBanks
            // must hold the previous entry and the conversion must not be empty, or substring
            // throws. For example, catalog "Z" after a bank whose conversion starts with "Z" hides
            // the header; equals makes the comparison case-sensitive.
            String catalogPrevious = StringUtil.converterToFirstSpell(mBanks[position-1]).substring(0, 1);
            if(catalog.equals(catalogPrevious)){
                tvCatalog.setVisibility(View.GONE);
            }else{
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(catalog);
            }
        }

        // 条目名列表显示设置
        tvItemName.setText(itemName);

        
    }
    
    
}
