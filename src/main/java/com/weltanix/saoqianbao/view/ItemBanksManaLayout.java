/*
 * Row for a saved bank card. setBanksCardValue writes the card name, number and holder, and
 * toggles the default-card badge and the width of id_back by default status. When
 * SQBConstants.SCORE_CONVERSION_FLAG is set, it replaces the badge and arrow with a check mark
 * driven by the static SQBConstants.accountBankCardTemp. Binding reads and can write that shared
 * selection, so the order in which rows are bound matters. The three action buttons are registered
 * with this view as their click listener.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ItemBanksManaLayout extends RelativeLayout implements android.view.View.OnClickListener {

    private TextView tvBankCardNumber;
    private TextView tvBankCardUser;
    private TextView tvBankDef;
    private TextView tvModifBank;
    private TextView tvSetDefBank;
    private TextView tvDeleteBank;
    
    private TextView tvArrowRight; //单击银行面板中在银行卡切换到首选卡中需要的控件.

    private RelativeLayout id_back; //设定为默认账号所需要的控件位置标示.

    /** 联合支付中，点击银行卡列表中的item用于区分是点击了支付还是管理的选中项  */
    private RelativeLayout rlCheckArea;
    private TextView tvCardCheck;
    
    /**
     * Compared with isDefault through isDefault.equals, so a card's isDefault must be non-null.
     */
    private final String defaultAccount = "1"; // 1: isDefault为1代表是默认卡.

    public ItemBanksManaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvBankCardNumber = (TextView) findViewById(R.id.tvBankCardNumber);
        tvBankCardUser = (TextView) findViewById(R.id.tvBankCardUser);
        tvBankDef = (TextView) findViewById(R.id.tvBankDef);
        tvArrowRight = (TextView) findViewById(R.id.tvArrowRight);
        tvModifBank = (TextView) findViewById(R.id.tvModifBank);
        tvModifBank.setOnClickListener(this);
        tvSetDefBank = (TextView) findViewById(R.id.tvSetDefBank);
        tvSetDefBank.setOnClickListener(this);
        tvDeleteBank = (TextView) findViewById(R.id.tvDeleteBank);
        tvDeleteBank.setOnClickListener(this);
        id_back = (RelativeLayout) findViewById(R.id.id_back);
        
        /** 联合支付中，点击银行卡列表中的item用于区分是点击了支付还是管理的CheckBox  */
        rlCheckArea = (RelativeLayout) findViewById(R.id.rlCheckArea);
        tvCardCheck = (TextView) findViewById(R.id.tvCardCheck);
    }

    /**
     * Method Description:我的收款设置界面，银行账号的设置.
     */
    public void setBanksCardValue(AccountBankCard accountBankCard, int type) {
        // 账号名字设置
        if(!StringUtil.isNullOrEmpty(accountBankCard.bank)){
            // A non-empty bank name gives "Bank:6222..."; otherwise only the account number is
            // shown.
            tvBankCardNumber.setText(accountBankCard.bank + ":" + accountBankCard.accountNumber);
        }else{
        tvBankCardNumber.setText(accountBankCard.accountNumber);
        }
        // 账号归属人的姓名设置
        String accountInfo = type == 2 ? ("开户人:" + accountBankCard.accountName) : ("姓名:" + accountBankCard.accountName);
        tvBankCardUser.setText(accountInfo);
        // 是否设置为默认账户
        ViewGroup.LayoutParams params = id_back.getLayoutParams();
        Logs.i("info.isDefault:" + accountBankCard.isDefault);
        if (accountBankCard.isDefault.equals(defaultAccount)) {
            tvBankDef.setVisibility(View.VISIBLE);
            tvBankDef.setBackgroundResource(R.drawable.sel_login_orange_glo);
            tvSetDefBank.setVisibility(View.GONE);
            // 如果设置了默认卡，则白色按钮显示 120dp，设置下面的布局按钮位置的间距.
            params.width = DensityUtil.dip2px(180) - DensityUtil.dip2px(60);
            id_back.setLayoutParams(params);
        } else {
            tvBankDef.setBackgroundResource(R.drawable.sel_grey_glo);
            tvSetDefBank.setVisibility(View.VISIBLE);
            // 如果没设置为默认卡，则白色按钮显示180dp，设置下面的布局按钮位置的间距.
            params.width = DensityUtil.dip2px(180);
            id_back.setLayoutParams(params);
        }
        
        //联合支付中，银行卡列表中的选择支付银行卡和管理银行卡的界面处理是否为一样的，再通过标示来区分.
        if (SQBConstants.SCORE_CONVERSION_FLAG) {
            rlCheckArea.setVisibility(View.VISIBLE);
            tvBankDef.setVisibility(View.GONE);
            tvArrowRight.setVisibility(View.GONE);
            
            if (null!=SQBConstants.accountBankCardTemp) {
                // The selection is matched by accountId, so accountId must be non-null on the
                // bound card.
                if(accountBankCard.accountId.equals(SQBConstants.accountBankCardTemp.accountId)){
                    tvCardCheck.setBackgroundResource(R.drawable.icon_check_yes);
                }else{
                    tvCardCheck.setBackgroundResource(R.drawable.icon_check_no);
                }
                
            }else{
                // With no selection yet, the default card becomes the shared selection as a side
                // effect of binding, so rows bound later and other readers of accountBankCardTemp
                // see it.
                if (accountBankCard.isDefault.equals(defaultAccount)) {
                    SQBConstants.accountBankCardTemp = accountBankCard;
                    tvCardCheck.setBackgroundResource(R.drawable.icon_check_yes);
                 } else {
                     tvCardCheck.setBackgroundResource(R.drawable.icon_check_no);
                 }
            }
            
            
        }else{
            // Outside this mode the badge and arrow are always shown; a non-default card keeps the
            // badge with the grey background set above.
            rlCheckArea.setVisibility(View.GONE);
            tvBankDef.setVisibility(View.VISIBLE);
            tvArrowRight.setVisibility(View.VISIBLE);
            
        }
          

    }

    @Override
    public void onClick(View v) {

    }

}
