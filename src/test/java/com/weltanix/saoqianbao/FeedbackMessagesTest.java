/*
 * Covers the feedback screen, with its input checks, rate limit, saved draft and list of the
 * user's feedback. It also covers the messages screen, with paging, pull to refresh and its error
 * state. Tests run against the local server and seed data over HTTP where needed. They stop the
 * server, and in one test start a new one, to simulate a lost network.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.weltanix.saoqianbao.activity.FeedbackActivity;
import com.weltanix.saoqianbao.activity.HowGetSaomActivity;
import com.weltanix.saoqianbao.activity.MyMsgActivity;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.stub.LocalServer;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FeedbackMessagesTest extends ServerTestBase {

	private static EditText content(FeedbackActivity a) {
		return (EditText) a.findViewById(R.id.etFeedContent);
	}

	@Test
	public void submitFeedbackWithItsChecks() throws Exception {
		login("13800138000", "123456");
		final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		await(() -> content(a) != null);
		// Empty text is refused before anything is sent.
		a.tvMultifunction.performClick();
		assertEquals("内容不能为空", lastToast());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		content(a).setText("太短了");
		a.tvMultifunction.performClick();
		assertEquals("请再多提供点内容吧", lastToast());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// tvFeed2 picks the feedback type, which the server later holds as type 2.
		a.findViewById(R.id.tvFeed2).performClick();
		content(a).setText("扫码后积分到账有点慢，希望能快一些");
		a.tvMultifunction.performClick();
		await(() -> lastToast().equals("已成功提交，谢谢您的反馈！"));
		// A successful send clears the input.
		assertEquals("", content(a).getText().toString());
		content(a).setText("再提一条建议：希望增加更多的品牌");
		// Two simulated seconds is well within a minute of the last send, so the next one is
		// refused.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		a.tvMultifunction.performClick();
		assertEquals("一分钟内只能提交一次意见！", lastToast());
		assertTrue(request("get", "suggestions", "userId", "10001").contains("\"type\":2"));
	}

	@Test
	public void unsentDraftIsRestored() throws Exception {
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
		content(c.get()).setText("还没写完的建议");
		// The activity is destroyed outright, yet a new instance built without a login shows the
		// same text.
		c.pause().stop().destroy();
		ActivityController<FeedbackActivity> again = Robolectric.buildActivity(FeedbackActivity.class).setup();
		assertEquals("还没写完的建议", content(again.get()).getText().toString());
		// edits to the restored draft outlive a trip to another app
		content(again.get()).setText("还没写完的建议，补上一句");
		// A restart without a recreate must keep the edited text rather than load the stored draft
		// over it.
		again.pause().stop().restart().start().resume();
		assertEquals("还没写完的建议，补上一句", content(again.get()).getText().toString());
	}

	@Test
	public void myFeedbackListWithRepliesAndEmptyState() throws Exception {
		login("13800138000", "123456");
		final FeedbackActivity empty = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		empty.findViewById(R.id.tvMyFeedbackList).performClick();
		// With no feedback on the server, the list page shows its no-data area.
		await(() -> empty.findViewById(R.id.rlNodataArea) != null
				&& empty.findViewById(R.id.rlNodataArea).getVisibility() == View.VISIBLE);

		for (String c : new String[] {"第一条意见，内容足够长了", "第二条意见，内容足够长了", "第三条意见，内容足够长了"}) {
			// Three suggestions of type 3 are posted straight to the server, oldest first.
			request("post", "suggestions", "userId", "10001", "type", 3, "content", c);
		}
		final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.tvMyFeedbackList).performClick();
		// The list lives in a ViewPager page, so it is found through the pager.
		final ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.feedbackViewPager)).findViewById(R.id.lvFeedbackList);
		// Newest comes first, so the last suggestion posted is row 0.
		await(() -> lv.getChildCount() == 3);
		View newest = lv.getChildAt(0);
		assertEquals("第三条意见，内容足够长了", text(newest, R.id.tvFBContent));
		assertTrue(text(newest, R.id.tvFBTypeTime).startsWith("【功能意见】"));
		assertEquals("谢谢您的建议，我们会尽快改进。", text(newest, R.id.tvFBAdminReplyContent));
		// The second row has no reply, so its reply area is gone.
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.rlAdminReArea).getVisibility());
	}

	@Test
	public void myMessagesPageRefreshAndOpen() throws Exception {
		// The messages page loads without a login.
		final MyMsgActivity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lvMyMsg);
		await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		assertEquals(11, lv.getAdapter().getCount()); // ten messages and the footer
		assertEquals("扫码小技巧", text(lv.getChildAt(0), R.id.tvMsgTitle));
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.tvMsgPoint).getVisibility());

		int total = lv.getAdapter().getCount();
		// a next page lost to the network is asked for again at the next scroll to the bottom
		server.stop();
		a.onScroll(lv, total - 1, 1, total);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The failed page load shows the no-data area.
		await(() -> a.findViewById(R.id.rlNodataArea).getVisibility() == View.VISIBLE);
		server = new LocalServer(0).start();
		// The base URL is pointed at the new server before the retry.
		SQBConfig.BASE_URL_FRONT = server.baseUrl();
		a.onScroll(lv, total - 1, 1, total);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> lv.getAdapter().getCount() == 13);
		// getView builds the eleventh row fresh, because it need not be among the laid-out
		// children.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(10, null, lv).findViewById(R.id.tvMsgPoint).getVisibility());

		// pulling reloads page one
		PtrFrameLayout ptr = (PtrFrameLayout) a.findViewById(R.id.ptrRefreshLayout);
		// The pull handler is a private field of PtrFrameLayout, so reflection fetches it and
		// onRefreshBegin is called as a finished pull would call it.
		java.lang.reflect.Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
		handler.setAccessible(true);
		((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
		// The reload replaces the list with page one: ten messages and the footer.
		await(() -> lv.getAdapter().getCount() == 11);

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(HowGetSaomActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("msgUrl").endsWith("/msg/12.html"));
	}

	@Test
	public void myMessagesWithoutNetworkShowTheErrorState() throws Exception {
		// The server is stopped before creation, so the very first load fails.
		server.stop();
		final MyMsgActivity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		await(() -> a.findViewById(R.id.rlNodataArea).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.global_network_error), lastToast());
	}
}
