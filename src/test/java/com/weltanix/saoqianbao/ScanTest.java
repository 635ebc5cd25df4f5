/*
 * Drives the scan tab against the local server of ServerTestBase. picture turns a text into a PNG
 * of a QR code under a fresh content URI, and scan hands that URI to HomeActivity as the answer to
 * its album request. statusScreen or the failure dialog then shows how the server took the code.
 * The tests cover a credited scan, a logged-out scan credited after login, each refusal text, and
 * the torch and history icons.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weltanix.saoqianbao.activity.HomeActivity;
import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.activity.LoginActivity;
import com.weltanix.saoqianbao.activity.SaomStatusActivity;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;
import com.weltanix.saoqianbao.config.SQBConstants;

/**
 * Native graphics keep real pixels in each bitmap, so setPixel and the PNG compression below give
 * an image the app can decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends ServerTestBase {
	/**
	 * Numbers the pictures so each gets its own URI, media/1 then media/2, and a second scan in
	 * one test never reads the first picture's stream.
	 */
	private int pictures;

	@Before
	public void sound() {
		// Any sound the app opens gets a 500 ms clip with no preparation delay, so the shadow
		// media player can play it without real audio.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** a picture of a QR code holding text, as the album hands it back */
	private Intent picture(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		Uri uri = Uri.parse("content://media/external/images/media/" + (++pictures));
		// The supplier makes a new stream on each open, so the app may read the picture more than
		// once.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(out.toByteArray()));
		return new Intent().setData(uri);
	}

	/** picks the picture from the scan tab's album icon */
	private HomeActivity scan(String text) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// One await pass idles the main looper for 20 ms, letting work posted during setup run
		// before the icon is clicked.
		await(() -> true);
		home.findViewById(R.id.ivSaoAlbum).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
		// The picker is also recorded as a plain started activity; clearing it lets statusScreen
		// see only what the app starts after the result.
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, picture(text));
		return home;
	}

	private SaomStatusActivity statusScreen(final HomeActivity home) throws Exception {
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SaomStatusActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SaomStatusActivity.class, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	@Test
	public void loggedInScanCreditsPoints() throws Exception {
		login("13800138000", "123456");
		SaomStatusActivity status = statusScreen(scan("http://saoqianbao.example/q?code=SQB1001"));
		assertEquals("100", text(status, R.id.tvSaomGetWalletScore));
		assertTrue(text(status, R.id.tvSaomGetBrandGiveYouScore).contains("雀巢"));
		assertTrue(text(status, R.id.tvSaomTotalScore).contains("100"));
		assertEquals(status.getString(R.string.saom_go_on), text(status, R.id.btnSaomGoon));
		// "view my account" opens the account book
		status.findViewById(R.id.btnViewMyAccount).performClick();
		Intent book = shadowOf(status).getNextStartedActivity();
		assertEquals(ScoreRecordDetailActivity.class.getName(), book.getComponent().getClassName());
		// Opened from here the account book gets flag 1, while the history icon opens it with flag
		// 2.
		assertEquals(1, book.getIntExtra("flag", 0));

		// the same code again is refused as used
		HomeActivity home = scan("http://saoqianbao.example/q?code=SQB1001");
		// The refusal comes in a dialog; the wait lasts until it shows with its first message
		// view, which failP1 reads.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvFailP1) != null);
		assertEquals(home.getString(R.string.saom_fail_converted), failP1());
	}

	/**
	 * Throws if no dialog exists, so callers wait for one first.
	 */
	private static String failP1() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFailP1)).getText().toString();
	}

	@Test
	public void loggedOutScanIsCreditedAfterLogin() throws Exception {
		// Logged out, a code in the saoqianbao= form still shows its 50 points, but the button
		// offers login or registration instead of going on.
		SaomStatusActivity status = statusScreen(scan("saoqianbao=SQB2001"));
		assertEquals("50", text(status, R.id.tvSaomGetWalletScore));
		assertEquals(status.getString(R.string.login_regist), text(status, R.id.btnSaomGoon));
		status.findViewById(R.id.btnViewMyAccount).performClick();
		Intent loginIntent = shadowOf(status).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		// backed out of the login: nothing is committed, so no progress shows
		shadowOf(status).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// After a real login the OK result commits the scan; the wait ends when the button reads
		// go on again.
		login("13800138000", "123456");
		shadowOf(status).receiveResult(loginIntent, Activity.RESULT_OK, null);
		await(() -> text(status, R.id.btnSaomGoon).equals(status.getString(R.string.saom_go_on)));
		assertTrue(text(status, R.id.tvSaomTotalScore).contains("50"));
	}

	@Test
	public void refusalsShowTheirTexts() throws Exception {
		// Pairs of scanned text and the name of the string the failure dialog must show; the first
		// is a link of another site, and the rest are codes the server refuses.
		String[][] cases = {
				{"http://example.com/other=SQB1002", "saom_fail_invalid"},
				{"saoqianbao=NOSUCHCODE", "saom_fail_invalid"},
				{"saoqianbao=SQBUSED", "saom_fail_converted"},
				{"saoqianbao=SQBEXPIRED", "saom_fail_expire"},
				{"saoqianbao=SQBBRANDOFF", "saom_fail_lose_valid"},
				{"saoqianbao=SQBBATCHOFF", "saom_fail_active_stop"}};
		for (String[] c : cases) {
			// Clears the last case's dialog so the wait passes only on this case's own.
			ShadowDialog.reset();
			HomeActivity home = scan(c[0]);
			await(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.tvFailP1) != null);
			int id = home.getResources().getIdentifier(c[1], "string", home.getPackageName());
			assertEquals(c[0], home.getString(id), failP1());
		}
		// its "how to get codes" button opens that page
		Dialog fail = ShadowDialog.getLatestDialog();
		fail.findViewById(R.id.btnHowGetSaom).performClick();
		assertTrue(!fail.isShowing());
		// The page is started from the application context, so the application's shadow holds it.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HowGetSaomActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(SQBConstants.URL_HOW_GET_SAO_M, page.getStringExtra("msgUrl"));
	}

	@Test
	public void torchAndHistoryIcons() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each click flips the torch background between the pressed and normal drawables, told
		// apart by the resource each was created from.
		home.findViewById(R.id.ivSaoLight).performClick();
		assertEquals(R.drawable.saom_light_press,
				shadowOf(home.findViewById(R.id.ivSaoLight).getBackground()).getCreatedFromResId());
		home.findViewById(R.id.ivSaoLight).performClick();
		assertEquals(R.drawable.saom_light_nor,
				shadowOf(home.findViewById(R.id.ivSaoLight).getBackground()).getCreatedFromResId());
		home.findViewById(R.id.ivSaoHisRecord).performClick();
		Intent records = shadowOf(home).getNextStartedActivity();
		assertEquals(ScoreRecordDetailActivity.class.getName(), records.getComponent().getClassName());
		assertEquals(2, records.getIntExtra("flag", 0));
	}
}
