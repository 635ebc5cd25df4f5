/*
 * Builds the fixed rows of an account-management list from the shared UserInfos object, not from
 * the adapter's list. Positions 0 to 10 map to nickname, phone, gender, birth date, ID number,
 * address, a spacer, bank account, Alipay, another spacer and password. Spacers are plain
 * TextViews; every other row is an ItemAccountManaRelativeLayout filled through setItems. Profile
 * rows left empty show a hint and a score-award prompt.
 */
package com.weltanix.saoqianbao.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.StringUtil;
import com.weltanix.saoqianbao.utils.TimeUtil;
import com.weltanix.saoqianbao.view.ItemAccountManaRelativeLayout;

import java.util.List;

public class AccountManaAdapter<T> extends ArrayAdapter<T> {
	private Context context;

	public AccountManaAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at 11 to match the cases in getView. The list passed to the
		// constructor has no effect on it.
		return 11;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so this cast never sees
		// a recycled spacer TextView.
		ItemAccountManaRelativeLayout view = (ItemAccountManaRelativeLayout) View
				.inflate(context, R.layout.item_account_manager, null);
		String textValue = "";
		String text = "";
		String hintValue = "";
		int bgColor = 0;
		int scoreAward = 0;
		boolean isShowScorePrompt = false;

		Resources resour = context.getResources();
		// Default background for rows that don't set their own, such as positions 2, 3 and 4.
		bgColor = resour.getColor(R.color.grey_gol_bg);

		switch (position) {
		case 0:
			textValue = resour.getString(R.string.am_nickname);
			text = UserInfos.sharedUserInfo().userNickName;

			bgColor = resour.getColor(R.color.grey_gol_bg);
			isShowScorePrompt = false;
			break;
		case 1:
			textValue = resour.getString(R.string.am_phone);
			text = UserInfos.sharedUserInfo().getHidePhone();

			bgColor = resour.getColor(R.color.grey_gol_line2_bg);
			isShowScorePrompt = false;
			break;
		case 2:
			textValue = resour.getString(R.string.am_gender);
			text = UserInfos.sharedUserInfo().userGender;
			hintValue = resour.getString(R.string.am_no_enter_gender);
			// isShowScorePrompt stays true only while the field is empty, and scoreAward is the
			// award shown for filling it.
			isShowScorePrompt = true;
			if (!StringUtil.isNullOrEmpty(text)) {
				// The stored gender is only tested for emptiness; the text shown comes from
				// getGender().
				text = UserInfos.sharedUserInfo().getGender();
				isShowScorePrompt = false;
			}
			scoreAward = 5;
			break;
		case 3:
			textValue = resour.getString(R.string.am_date_of_birth);
			text = UserInfos.sharedUserInfo().userBirth;
			hintValue = resour.getString(R.string.am_no_enter_date_of_birth);
			isShowScorePrompt = true;
			if (!StringUtil.isNullOrEmpty(text)) {
				// A non-empty birth date is reformatted by TimeUtil.getFormatYMD before display.
				text = TimeUtil.getFormatYMD(UserInfos.sharedUserInfo().userBirth);
				isShowScorePrompt = false;
			}
			scoreAward = 5;
			break;
		case 4:
			textValue = resour.getString(R.string.am_ID_NO);
			text = UserInfos.sharedUserInfo().userIDNO;
			hintValue = resour.getString(R.string.am_no_enter_id_no);
			isShowScorePrompt = true;
			if (!StringUtil.isNullOrEmpty(text)) {
				text = UserInfos.sharedUserInfo().userIDNO;
				isShowScorePrompt = false;
			}
			scoreAward = 10;
			break;
		case 5:
			textValue = resour.getString(R.string.am_home_address);
			text = UserInfos.sharedUserInfo().userAddress;
			hintValue = resour.getString(R.string.am_no_enter_address);

			bgColor = resour.getColor(R.color.grey_gol_line2_bg);
			isShowScorePrompt = true;

			if (!StringUtil.isNullOrEmpty(text)) {
				isShowScorePrompt = false;
				Logs.i("key: " + text);
				// A non-empty address is passed through getNoRepeatPlaces before display, and both
				// the raw and processed text are logged.
				text = StringUtil.getNoRepeatPlaces(text);
				Logs.i("key: " + text);
			}
			scoreAward = 10;
			break;
		case 6:
			TextView tv = new TextView(context);
			// Spacer rows 6 and 9 return an 18-pixel grey TextView early and skip setItems and the
			// top-line logic.
			tv.setHeight(18);
			tv.setBackgroundColor(context.getResources().getColor(R.color.grey_gol_bg));
			return tv;
		case 7:
			textValue = resour.getString(R.string.am_bank_account);
			// Without a default bank card, text stays the empty string and only the hint value is
			// passed on.
			if (null != UserInfos.sharedUserInfo().accountCardBankDef) {
				text = UserInfos.sharedUserInfo().accountCardBankDef.getAccountNumber(2);
			}
			hintValue = resour.getString(R.string.am_no_enter_bank_account);
			bgColor = resour.getColor(R.color.grey_gol_bg);
			isShowScorePrompt = false;
			break;
		case 8:
			textValue = resour.getString(R.string.am_alipay);
			if (null != UserInfos.sharedUserInfo().accountCardAlipayDef) {
				text = UserInfos.sharedUserInfo().accountCardAlipayDef.getAccountNumber(1);
			}
			hintValue = resour.getString(R.string.am_no_bind_alipay);
			bgColor = resour.getColor(R.color.grey_gol_line2_bg);
			isShowScorePrompt = false;
			break;
		case 9:
			TextView tv2 = new TextView(context);
			tv2.setHeight(18);
			tv2.setBackgroundColor(context.getResources().getColor(R.color.grey_gol_bg));
			return tv2;
		case 10:
			textValue = resour.getString(R.string.am_password);
			// The password row always shows six asterisks, never any stored value.
			text = "******";
			hintValue = resour.getString(R.string.am_modification_password);
			bgColor = resour.getColor(R.color.white);
			isShowScorePrompt = false;
			break;

		default:
			break;
		}

		// Only the bank-account row (7) and the password row (10) show the top line. Each of them
		// comes straight after a spacer row.
		if (view.getTvTopLine() != null) {
			if (position == 7 || position == 10) {
				view.getTvTopLine().setVisibility(View.VISIBLE);
			} else {
				view.getTvTopLine().setVisibility(View.GONE);
			}
		}
		view.setItems(textValue, text, hintValue, bgColor, isShowScorePrompt, scoreAward);

		return view;
	}

}
