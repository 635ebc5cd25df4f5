/*
 * Form for adding or editing a payout account, either Alipay or a bank card, which sends the data
 * to the accounts service and reports back to its host through IMsgs. After inflation the host
 * calls setiMsgs, then setModeType to choose add (mode 1) or update (mode 3) and Alipay (type 1)
 * or bank (type 2), and for updates setBankData to prefill the fields. A button click validates
 * the fields for the current type and sends a POST or PUT through AccountBanksService. onResult
 * then maps the server code to a host callback or a warning dialog. The bank picked in
 * BanksActivity comes back through the shared UserInfos.userCardDef, which setTvBankValue reads.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.BanksActivity;
import com.weltanix.saoqianbao.anim.AnimaTool;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.AccountBankCard;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.services.AccountBanksService;
import com.weltanix.saoqianbao.services.BaseDataService;
import com.weltanix.saoqianbao.utils.DialogUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AddBankLayout extends LinearLayout implements View.OnClickListener, BaseDataService.DataServiceResponder {
    private TextView tvWarningPrompt;
    private View v;
    private LayoutInflater inflater;
    private TextView tvBankValue;
    private Button btnAddBank;
    private EditText etBankOpenUserNameValue;
    private EditText etBankNumberValue;
    private EditText etOpenBankNameValue;
    private EditText etBankUserCardIdValue;
    private TextView tvTopPrompt;
    /**
     * mode is 1 for add and 3 for update; type is 1 for Alipay and 2 for bank card. Both start at
     * 0, which matches no branch, so clicks and results do nothing until setModeType runs.
     */
    private int mode=0;
    private int type=0;
    private Context context;
    private LinearLayout llInBankArea;
    private LinearLayout llOpenBankNameArea;
    private LinearLayout llInBankUserCardIdArea;
    private TextView tvBankNumberLabel;
    private TextView tvBankOpenUserNameLabel;
    /**
     * Server id of the account being edited. setBankData fills it and only update requests send
     * it, so it stays empty for new accounts.
     */
    private String accountId= "";
    public AddBankLayout(Context context) {
        super(context);
        Logs.i("AddBankLayout init.");
        this.context = context;
    }
    public AddBankLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        Logs.i("AddBankLayout init..");
        this.context = context;
    }

    /**
     * Must run after onFinishInflate, because it sets the button text. It must also run after
     * setiMsgs, or the title change is skipped.
     */
    public void setModeType(int mode,int type){
        Logs.i("AddBankLayout setModeType. mode:"+mode + " , type:"+type);
        this.mode = mode;
        this.type = type;
        setFunctionAddOrUpdate();
        changeTitles();
    }

    /**
     * Binds the child views, so this layout has to be inflated from XML. If it is built with the
     * one-argument constructor alone, the fields stay null and setModeType fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logs.i("AddBankLayout onFinishInflate.");
        tvWarningPrompt = (TextView) findViewById(R.id.tvWarningPrompt);//警告
        tvTopPrompt= (TextView) findViewById(R.id.tvTopPrompt);//提示

        tvBankValue = (TextView) findViewById(R.id.tvBankValue);
        tvBankValue.setOnClickListener(this);
        btnAddBank = (Button) findViewById(R.id.btnAddBank);
        btnAddBank.setOnClickListener(this);

        etBankUserCardIdValue =(EditText) findViewById(R.id.etBankUserCardIdValue);
        etBankUserCardIdValue.addTextChangedListener(new EditTextWatcherBank());
        etBankNumberValue = (EditText) findViewById(R.id.etBankNumberValue);
        etBankNumberValue.addTextChangedListener(new EditTextWatcherBank());

        etOpenBankNameValue=(EditText) findViewById(R.id.etOpenBankNameValue);
        etOpenBankNameValue.addTextChangedListener(new EditTextWatcherBank());
        etBankOpenUserNameValue = (EditText) findViewById(R.id.etBankOpenUserNameValue);
        etBankOpenUserNameValue.addTextChangedListener(new EditTextWatcherBank());

        llInBankArea = (LinearLayout) findViewById(R.id.llInBankArea);
        llOpenBankNameArea = (LinearLayout) findViewById(R.id.llOpenBankNameArea);
        llInBankUserCardIdArea = (LinearLayout) findViewById(R.id.llInBankUserCardIdArea);
        tvBankNumberLabel = (TextView) findViewById(R.id.tvBankNumberLabel);
        tvBankOpenUserNameLabel = (TextView) findViewById(R.id.tvBankOpenUserNameLabel);
        // The global ACCOUNT_BANK_OR_ALIPAY flag, not the type field, selects the Alipay layout.
        // The bank-only rows are hidden, and the number field becomes email-style text capped at
        // 90 characters so it can take an email-like account.
        if (SQBConstants.ACCOUNT_BANK_OR_ALIPAY== 1){
            tvTopPrompt.setText(context.getResources().getString(R.string.am_please_your_alipay_card_prompt));
            tvBankNumberLabel.setText(context.getResources().getString(R.string.am_add_alipay_number_lable));
            tvBankOpenUserNameLabel.setText(context.getResources().getString(R.string.am_add_alipay_user_name_lable));
            llInBankArea.setVisibility(GONE);
            llOpenBankNameArea.setVisibility(GONE);
            llInBankUserCardIdArea.setVisibility(GONE);
            etBankNumberValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] filters ={new InputFilter.LengthFilter(90)};
            etBankNumberValue.setFilters(filters);
            etBankNumberValue.requestFocus();
        }
    }

    /**
     * One instance is attached to each of the four inputs. Any edit hides the current warning, so
     * an error disappears as soon as the user starts correcting it.
     */
    private class EditTextWatcherBank implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvWarningPrompt.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 填入账户数据
     * @param acc
     */
    public void setBankData(AccountBankCard acc) {
        // A null account is ignored, leaving both the fields and accountId unchanged.
        if (acc!=null){
            tvBankValue.setText(acc.bank);
            etBankNumberValue.setText(acc.accountNumber);
            etOpenBankNameValue.setText(acc.bankName);
            etBankOpenUserNameValue.setText(acc.accountName);
            etBankUserCardIdValue.setText(acc.userCardNo);
            this.accountId = acc.accountId;
        }
    }

    /**
     * The button label also serves as the action marker that operateAddAndUpdateCard compares
     * against. Any mode other than 1 or 3 keeps the label from the layout.
     */
    private void setFunctionAddOrUpdate() {
        if (mode == 1){
            btnAddBank.setText(context.getResources().getString(R.string.am_add_bank));
        } else if (mode== 3){
            btnAddBank.setText(context.getResources().getString(R.string.am_add_bank_for_update));
        }
    }

    /**
     * The title is chosen by type and then by mode; for example, type 2 with mode 3 gives the
     * modify-bank-card title. Any other pair, or a null iMsgs, changes nothing.
     */
    private void changeTitles() {
        if (iMsgs!=null) {
            if (type == 1) {
                if (mode == 1) {
                    iMsgs.toChangeTitle(context.getResources().getString(R.string.am_add_alipay_lable));
                } else if (mode == 3) {
                    iMsgs.toChangeTitle(context.getResources().getString(R.string.am_modify_alipay_lable));
                }
            } else if (type == 2) {
                if (mode == 1) {
                    iMsgs.toChangeTitle(context.getResources().getString(R.string.am_add_bank_card_lable));
                } else if (mode == 3) {
                    iMsgs.toChangeTitle(context.getResources().getString(R.string.am_modify_bank_card_lable));
                }
            }
        }
    }

    /**
     * Builds the request body from trimmed field text. idNumber, bank and bankName are added only
     * when the field type is 2, while the "type" entry the server receives comes from the
     * parameter.
     */
    private void addAccountBank(int mode, int type) {
        String subAction= "accounts";
        String url = SQBConfig.getBaseServiceUrl(null, subAction);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserInfos.sharedUserInfo().userId);
        params.put("account", etBankNumberValue.getText().toString().trim());
        params.put("truename", etBankOpenUserNameValue.getText().toString().trim());
        if (this.type ==2){
            params.put("idNumber", etBankUserCardIdValue.getText().toString().trim());
            params.put("bank", tvBankValue.getText().toString().trim());
            params.put("bankName", etOpenBankNameValue.getText().toString().trim());
        }
        params.put("type", type); // 1为支付宝， 2为银行卡
        String requestType = "post"; // 添加用post，修改用put
        // Updates switch to PUT and carry accountId so the server can tell which record to
        // replace.
        if (mode==3) {
            requestType= "put";
            params.put("accountId", accountId);
        }
        // subAction is also the action tag that onResult checks, so it must stay "accounts" on
        // both sides.
        AccountBanksService service = new AccountBanksService(this, url, subAction,params,requestType,mode,type);
        service.execute();
        // onResult branches on this.mode, so the values read back from the service here are the
        // ones used when the response arrives.
        this.mode = service.getMode();
        this.type = service.getType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the bank picker. The selection comes back through UserInfos.userCardDef and
            // shows up only when the host calls setTvBankValue.
            case R.id.tvBankValue:
                tvWarningPrompt.setVisibility(View.INVISIBLE);
                // 选择银行
                Logs.i("选择银行.");
                Intent banksIntent = new Intent();
                banksIntent.setClass(context, BanksActivity.class);
                context.startActivity(banksIntent);
                break;
            case R.id.btnAddBank:
                // These are two independent checks: type 2 validates the bank fields and type 1
                // the Alipay fields. With any other type the button does nothing.
                if (type==2) {
                    if (checkBankValues()) {
                        Logs.i("添加银行卡项填写正确，请求接口添加，跳转到银行卡管理进行展示");
                        operateAddAndUpdateCard();
                    }
                }
                if (type==1){
                    Logs.i("添加支付宝。。。");
                    if (checkAlipayValues()){
                        Logs.i("添加支付宝项填写正确，请求接口添加，跳转到银行卡/支付宝管理进行展示");
                        operateAddAndUpdateCard();
                    }
                }
                break;
        }
    }

    private void operateAddAndUpdateCard() {
        // Both labels lead to the same call, because addAccountBank picks POST or PUT from mode
        // itself. A label that matches neither sends no request.
        if (btnAddBank.getText().equals(context.getResources().getString(R.string.am_add_bank))){
            addAccountBank(mode,type);
        } else if (btnAddBank.getText().equals(context.getResources().getString(R.string.am_add_bank_for_update))){
            addAccountBank(mode,type);
        }
    }

    public void setTvBankValue() {
        // Takes the pick from BanksActivity and replaces the placeholder text with the bank name,
        // so checkBankValues stops treating the bank as unselected. The text color also changes to
        // mark a real choice.
        if (UserInfos.sharedUserInfo().userCardDef!=null&&!StringUtil.isNullOrEmpty(UserInfos.sharedUserInfo().userCardDef.cardYHName)){
            tvBankValue.setText(UserInfos.sharedUserInfo().userCardDef.cardYHName);
            tvBankValue.setTextColor(context.getResources().getColor(R.color.grey_gol_line_bg));
            // a pick serves this form only
            UserInfos.sharedUserInfo().userCardDef = null;
        }
    }

    /**
     * 校验支付宝的输入框
     * @return
     */
    private boolean checkAlipayValues() {
        // Checks run in field order and stop at the first failure, so only one warning shows at a
        // time.
        if (StringUtil.isNullOrEmpty(etBankNumberValue.getText().toString().trim())){
            setErrorPrompt(getResources().getString(R.string.am_please_your_alipay_card_prompt));
            return false;
        }
        if (StringUtil.isNullOrEmpty(etBankOpenUserNameValue.getText().toString().trim())){
            String str= "请输入"+getResources().getString(R.string.am_add_alipay_user_name_lable);
            // Drops the label's last character, so a label ending in a colon gives "请输入" plus the
            // label without the colon. The three-character prefix keeps the substring in range
            // even if the label is empty.
            setErrorPrompt(str.substring(0,str.length()-1));
            return false;
        }
        tvWarningPrompt.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * 校验银行卡的输入框
     * @return
     */
    private boolean checkBankValues() {
        // The bank counts as unselected while its text still equals the placeholder string.
        if (tvBankValue.getText().toString().trim().equals(context.getResources().getString(R.string.am_add_bank_card_please_choose_lable))){
            setErrorPrompt(getResources().getString(R.string.am_add_bank_card_please_choose_lable));
            return false;
        }
        if (StringUtil.isNullOrEmpty(etBankNumberValue.getText().toString().trim())){
            setErrorPrompt(getResources().getString(R.string.am_please_your_bank_card_prompt));
            return false;
        }
        if (StringUtil.isNullOrEmpty(etOpenBankNameValue.getText().toString().trim())){
        }
        if (StringUtil.isNullOrEmpty(etBankOpenUserNameValue.getText().toString().trim())){
            String str= "请输入"+getResources().getString(R.string.am_add_bank_card_open_user_name_lable);
            setErrorPrompt(str.substring(0,str.length()-1));
            return false;
        }
        // The ID number is checked last and only for bank cards; Alipay validation never looks at
        // it.
        if (!checkUserCardID()){
            return false;
        }
        tvWarningPrompt.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * 校验身份证号
     * @return
     */
    private boolean checkUserCardID() {
        // Removes every space, so an ID typed in space-separated groups is checked as one run of
        // characters.
        String userCardID= StringUtil.trimAllSpaceing(etBankUserCardIdValue.getText().toString().trim());
        if (StringUtil.isNullOrEmpty(userCardID)){
            setErrorPrompt(getResources().getString(R.string.am_add_bank_card_enter_your_card_ID));
            return false;
        }
        // Rejects an ID made of one repeated character, and any ID for which isUserCardID returns
        // null or empty. Both cases show the same error text.
        if (StringUtil.isSameChars(userCardID)||
                StringUtil.isNullOrEmpty(StringUtil.isUserCardID(userCardID))){
            setErrorPrompt(getResources().getString(R.string.am_add_bank_card_enter_user_card_is_error));
            return false;
        }
        return true;
    }

    /**
     * 设置错误提示
     * @param msg  错误提示信息
     */
    private void setErrorPrompt(String msg){
        tvWarningPrompt.setVisibility(View.VISIBLE);
        tvWarningPrompt.setText(msg);
        // Shakes the warning so that a repeated error on an already visible prompt is still
        // noticed.
        tvWarningPrompt.startAnimation(AnimaTool.shakeAnimation(3));
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Only the accounts action is handled. On success, toMsg gets 1 for add (mode 1) and 2 for
        // update (mode 3). Format errors and missing data share one message, and the
        // existing-account and account-limit codes each get their own dialog.
        if (result.action.equals("accounts")) {
            switch (mode) {
                case 1:
                    if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                        Logs.i("银行/支付宝账号添加成功");
                        if (iMsgs!=null){
                            iMsgs.toMsg(1);
                        }
                    } else if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_FORMAT_ERROR.code) || result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code)) {
                        DialogUtil.showWarningDialog(context,"账号格式错误",Toast.LENGTH_SHORT,0,0);
                    }  else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_BANK_ACCOUNT_EXIST_ED.code)){
                        DialogUtil.showWarningDialog(context,"账号已存在",Toast.LENGTH_SHORT,0,0);
                    }  else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_BANK_ACCOUNT_COUNT_OUT.code)){
                        DialogUtil.showWarningDialog(context,"只能添加10个帐号哦",Toast.LENGTH_SHORT,0,0);
                    } else {
                        DialogUtil.showWarningDialog(context,"账号添加失败",Toast.LENGTH_SHORT,0,0);
                    }
                    break;
                case 3:
                    if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_SUCCEED.code)) {
                        Logs.i("银行/支付宝账号（修改）成功");
                        if (iMsgs!=null){
                            iMsgs.toMsg(2);
                        }
                    } else if (result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_FORMAT_ERROR.code) || result.resultCode.equals(SQBConfig.ResponseStatus.STATUSCODE_DATA_NOT_EXISTS.code)) {
                        DialogUtil.showWarningDialog(context,"账号格式错误",Toast.LENGTH_SHORT,0,0);
                    } else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_BANK_ACCOUNT_EXIST_ED.code)){
                        DialogUtil.showWarningDialog(context,"账号已存在",Toast.LENGTH_SHORT,0,0);
                    } else if (result.resultCode.equals(SQBConfig.ResponseStatus.SC_BANK_ACCOUNT_COUNT_OUT.code)){
                        DialogUtil.showWarningDialog(context,"只能添加10个帐号哦",Toast.LENGTH_SHORT,0,0);
                    }  else {
                        DialogUtil.showWarningDialog(context,"账号修改失败",Toast.LENGTH_SHORT,0,0);
                    }
                    break;
            }
        }
    }

    /**
     * Host callback. Every use checks it for null, so without it the form only logs or shows
     * dialogs.
     */
    private IMsgs iMsgs;

    public void setiMsgs(IMsgs iMsgs) {
        this.iMsgs = iMsgs;
    }

    /**
     * toMsg receives 1 after a successful add and 2 after a successful update. toChangeTitle
     * receives the screen title chosen in changeTitles.
     */
    public interface IMsgs{
        void toMsg(int type);
        void toChangeTitle(String str);
    }
}
