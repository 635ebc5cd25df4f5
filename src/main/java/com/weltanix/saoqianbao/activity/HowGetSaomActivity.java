/*
 * Shows a web page in a WebView, loading the URL from the msgUrl extra under a title chosen from
 * the types extra.
 */
package com.weltanix.saoqianbao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.utils.Logs;

/**
 * 网页：如何获得幸运码、如何获得积分、消息详情、用户协议（extra msgUrl与types）
 */
public class HowGetSaomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisiable(true);
		setBackVisiable(true);
		setFunctionVisiable(false);
		baseSetContentView(R.layout.acti_how_get_saom_wv);

		String types = getIntent().getStringExtra("types");
		// An unknown or absent types value falls back to the how-to-get title.
		if ("howgetscore".equals(types)) {
			setTopTitle(getString(R.string.my_account_score_how_get));
		} else if ("msgdetail".equals(types)) {
			setTopTitle(getString(R.string.my_message_detail));
		} else if ("userAgreement".equals(types)) {
			setTopTitle(getString(R.string.reg_user_agreement));
		} else {
			setTopTitle(getString(R.string.saom_how_get_saom));
		}

		String msgUrl = getIntent().getStringExtra("msgUrl");
		Logs.i("HowGetSaomActivity " + types + " : " + msgUrl);
		WebView wvGolbal = (WebView) findViewById(R.id.wvGolbal);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		wvGolbal.setWebViewClient(new WebViewClient());
		wvGolbal.loadUrl(msgUrl);
	}
}
