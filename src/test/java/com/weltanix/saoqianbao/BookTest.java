/*
 * Drives the points account book and the purchase-record form against the local test server
 * through Robolectric-built activities. Each test logs in, seeds the server with scans or records
 * over HTTP, and opens ScoreRecordDetailActivity with a flag that picks the view. In these tests
 * flag 1 shows the points book and flag 2 the exchange records. Tests wait on asynchronous loads
 * with await before reading views. The helpers open the book, find its list and fake the scroll
 * events that make the screen fetch its next page.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.weltanix.saoqianbao.activity.FillinConsumeRecordActivity;
import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.activity.SaomStatusActivity;
import com.weltanix.saoqianbao.activity.ScoreRecordDetailActivity;
import com.weltanix.saoqianbao.entity.SaomScore;

public class BookTest extends ServerTestBase {

	/**
	 * Builds the screen through the full create, start and resume sequence with the flag in its
	 * intent; the first page arrives asynchronously, so callers still await their own load
	 * condition.
	 */
	private static ScoreRecordDetailActivity open(int flag) throws Exception {
		final ScoreRecordDetailActivity a = Robolectric.buildActivity(ScoreRecordDetailActivity.class,
				new Intent().putExtra("flag", flag)).setup().get();
		await(() -> true);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lvMyScoreRecordList);
	}

	/** scrolls the list to its end, as the screen hears it */
	private static void scrollToEnd(ScoreRecordDetailActivity a) {
		ListView lv = list(a);
		int total = lv.getAdapter().getCount();
		// Reporting the last item as the only visible one makes first plus visible equal the
		// total, so with 11 rows this is onScroll(lv, 10, 1, 11); the idle state that follows is
		// what lets the screen start the next page, so both calls are needed.
		a.onScroll(lv, total - 1, 1, total);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}


	@Test
	public void accountBookPagesAndConvertButton() throws Exception {
		login("13800138000", "123456");
		// Format %03d pads the counter, giving the distinct codes SQB1001 to SQB1012, more than
		// one page of records.
		for (int i = 1; i <= 12; i++) {
			scanAtServer("10001", String.format("SQB1%03d", i));
		}
		final ScoreRecordDetailActivity book = open(1);
		await(() -> list(book).getAdapter() != null);
		assertEquals(book.getString(R.string.my_account_score_lable), book.tvTitle.getText().toString());
		assertTrue(text(book.getWindow().getDecorView(), R.id.tvSurplusScore).startsWith("剩余积分：1" ));
		assertEquals(11, list(book).getAdapter().getCount()); // ten rows and the footer
		// At ten rows per page, the first scroll loads records 11 and 12 (12 rows plus the
		// footer), and the second finds nothing more, so the footer prompt changes.
		scrollToEnd(book);
		await(() -> list(book).getAdapter().getCount() == 13);
		scrollToEnd(book);
		await(() -> text(list(book).getRootView(), R.id.tvLoadPrompt).equals("没有更多了"));

		// A one-element array lets the anonymous receiver record the broadcast, since a captured
		// local must be effectively final.
		final boolean[] switched = new boolean[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switched[0] = true;
			}
		}, new IntentFilter("com.weltanix.saoqianbao.function_to_score_conversion"));
		// The assertion below needs the button both to send a broadcast with this action and to
		// finish the book.
		book.findViewById(R.id.btnConfirmConversion).performClick();
		assertTrue(switched[0] && book.isFinishing());
	}

	@Test
	public void emptyBookLinksToHowToGetPoints() throws Exception {
		login("13800138000", "123456");
		// The controller is kept so the same activity can later be driven through a restart.
		ActivityController<ScoreRecordDetailActivity> c = Robolectric.buildActivity(ScoreRecordDetailActivity.class,
				new Intent().putExtra("flag", 1)).setup();
		final ScoreRecordDetailActivity book = c.get();
		// With no scans the server returns no records, so the empty-state area appears once the
		// load completes.
		await(() -> book.findViewById(R.id.rlNoDataArea).getVisibility() == View.VISIBLE);
		book.findViewById(R.id.tvScoreHowGetOrToConversion).performClick();
		Intent page = shadowOf(book).getNextStartedActivity();
		assertEquals(HowGetSaomActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("howgetscore", page.getStringExtra("types"));

		// back from that page while a record edited elsewhere is pending: the empty book stays
		SaomStatusActivity.saomScoreTemp = new SaomScore();
		// The static field is shared by every test in the JVM, so it is cleared in finally even if
		// a lifecycle call throws.
		try {
			c.pause().stop().restart().start().resume();
		} finally {
			SaomStatusActivity.saomScoreTemp = null;
		}
		assertEquals(View.VISIBLE, book.findViewById(R.id.rlNoDataArea).getVisibility());
	}

	@Test
	public void exchangeRecordsShowTotalAndStatus() throws Exception {
		login("13800138000", "123456");
		for (int i = 1; i <= 12; i++) {
			scanAtServer("10001", String.format("SQB1%03d", i));
		}
		// One exchange record of 10 yuan is posted straight to the server before the records view
		// opens.
		request("post", "user_exchange_records", "userId", "10001", "type", 3, "money", 10, "phone", "13800138000");
		final ScoreRecordDetailActivity records = open(2);
		await(() -> list(records).getAdapter() != null);
		assertEquals("您已使用扫钱宝兑换了10元", text(records.getWindow().getDecorView(), R.id.tvSurplusScore));
		assertEquals("审核中", text(list(records).getChildAt(0), R.id.tvConverionStatus));
	}

	@Test
	public void fillInPurchaseRecord() throws Exception {
		login("13800138000", "123456");
		scanAtServer("10001", "SQB1001");
		final ScoreRecordDetailActivity book = open(1);
		// Waiting for the first child, not just the adapter, makes sure the row of the single
		// record is laid out before its link is clicked.
		await(() -> list(book).getAdapter() != null && list(book).getChildAt(0) != null);
		list(book).getChildAt(0).findViewById(R.id.tvAccountBookItemModify).performClick();
		// The click only records the start request; the form is then built from that captured
		// intent so it gets the same extras.
		Intent form = shadowOf(book).getNextStartedActivity();
		final FillinConsumeRecordActivity fill = Robolectric.buildActivity(FillinConsumeRecordActivity.class, form).setup().get();
		await(() -> true);
		assertTrue(((TextView) fill.findViewById(R.id.etBuyGood)).getText().toString().startsWith("咖啡 1罐"));

		// place and price are needed
		fill.tvMultifunction.performClick();
		assertEquals("您的信息还没有填写完，\r\n请都填写后再保存哦！", lastToast());

		// a future date is refused
		fill.findViewById(R.id.ivBuyTimePen).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		// Choosing next year on the year wheel puts the date after today.
		pick((ViewGroup) time.findViewById(R.id.vvWheelV_1), (java.time.LocalDate.now().getYear() + 1) + "年");
		time.findViewById(R.id.tvSelConfirm).performClick();
		assertEquals("时间选择有误", lastToast());
		// Cancelling closes the time dialog so the wait below can tell the place dialog apart from
		// it.
		time.findViewById(R.id.tvSelCancel).performClick();

		fill.findViewById(R.id.ivBuyAddressPen).performClick();
		await(() -> ShadowDialog.getLatestDialog() != time);
		Dialog places = ShadowDialog.getLatestDialog();
		pick((ViewGroup) places.findViewById(R.id.vvWheelV_2), "家乐福");
		places.findViewById(R.id.tvSelConfirm).performClick();
		assertEquals("家乐福", ((TextView) fill.findViewById(R.id.etBuyAddress)).getText().toString());
		type(fill, R.id.etBuyPrice, "12.5");
		fill.tvMultifunction.performClick();
		await(fill::isFinishing);
		assertEquals(fill.getString(R.string.saom_suc_fillin_consume_record_fill_in_success), lastToast());

		// saved again while its last-info lookup is still out: that reply is no save's answer
		List<Runnable> held = holdRequests();
		final FillinConsumeRecordActivity refill = Robolectric.buildActivity(FillinConsumeRecordActivity.class, form).setup().get();
		type(refill, R.id.etBuyAddress, "家乐福");
		type(refill, R.id.etBuyPrice, "9.9");
		refill.tvMultifunction.performClick();
		// Two requests are held: the lookup the new form starts on creation, then the save from
		// the click.
		assertEquals(2, held.size());
		// Only the lookup's reply is let through; 300 ms for the network thread and a simulated
		// second on the main looper show that this reply alone does not close the form.
		release(held.subList(0, 1));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(refill.isFinishing());
		release(held.subList(1, 2));
		await(refill::isFinishing);

		// the book shows the saved record
		final ScoreRecordDetailActivity again = open(1);
		await(() -> list(again).getChildAt(0) != null);
		assertEquals("修 改", text(list(again).getChildAt(0), R.id.tvAccountBookItemModify));
	}

	@Test
	public void leavingTheFormUnsavedAsksFirst() throws Exception {
		login("13800138000", "123456");
		FillinConsumeRecordActivity fill = Robolectric.buildActivity(FillinConsumeRecordActivity.class).setup().get();
		fill.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		// The prompt is split over two text views, the second one first, so their joined text must
		// equal the resource.
		assertEquals(fill.getString(R.string.saom_suc_fillin_consume_record_no_save_is_leave),
				((TextView) ask.findViewById(R.id.tvPrompt2)).getText().toString()
						+ ((TextView) ask.findViewById(R.id.tvPrompt1)).getText().toString());
		ask.findViewById(R.id.btnPrompt1RightBottom).performClick();
		assertTrue(fill.isFinishing());
	}
}
