package com.weltanix.saoqianbao;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.weltanix.saoqianbao.activity.LoginActivity;
import com.weltanix.saoqianbao.config.SQBConfig;
import com.weltanix.saoqianbao.config.SQBConstants;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.stub.LocalServer;
import com.weltanix.saoqianbao.utils.HttpRequestFactory;

/** Starts the local server in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected LocalServer server;

	@Before
	public void startServer() throws Exception {
		// port 0 takes any free port
		server = new LocalServer(0).start();
		// points the app's requests at this server
		SQBConfig.BASE_URL_FRONT = server.baseUrl();
		SQBConfig.init(0);
		UserInfos.sharedUserInfo().clear();
		// as in a fresh process: no receivers of earlier tests' screens, no account picked
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
		receivers.setAccessible(true);
		receivers.set(null, null);
		// static app state a test may have set, reset as in a fresh process
		SQBConstants.accountBankCardTemp = null;
		SQBConstants.SCORE_CONVERSION_FLAG = false;
	}

	@After
	public void stopServer() throws InterruptedException {
		// requests still out answer within this test, not in the next one's set-up
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(10, TimeUnit.SECONDS);
		// lets their results reach the main thread before the server goes
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** lets the main looper's time pass until the condition holds (requests run on background threads) */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// at most 500 rounds of 20 ms looper time and 20 ms real sleep, about 10 s each, then
		// fails
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// gives the background threads real time to answer
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** the requests started from now on wait in the returned list */
	protected static List<Runnable> holdRequests() {
		List<Runnable> held = new ArrayList<Runnable>();
		// held::add queues each new request instead of running it
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** lets requests run again, and runs the held ones given, in that order */
	protected static void release(List<Runnable> held) {
		// the executor is restored first, so requests started by the held ones run at once
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** logs in through the login screen */
	protected static LoginActivity login(String phone, String password) throws InterruptedException {
		// an earlier toast would otherwise end the wait below straight away
		ShadowToast.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etLoginAccount, phone);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// ends on success (the screen finishes) or on any toast, so a refused login also returns
		await(() -> login.isFinishing() || lastToast().length() > 0);
		return login;
	}

	/** a scan credited straight at the server (as the scan tab sends it) */
	protected static String scanAtServer(String userId, String code) {
		return request("put", "codes", "userId", userId, "code", code);
	}

	/** a request straight at the server, as the app sends it */
	protected static String request(String method, String action, Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		HttpRequestFactory http = new HttpRequestFactory(params, "");
		String url = SQBConfig.getBaseServiceUrl(null, action);
		try {
			// any method other than post or put is sent as a GET
			return "post".equals(method) ? http.httpPostRequest(url)
					: "put".equals(method) ? http.httpPutRequest(url) : http.httpGetRequest(url);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** taps the row of a wheel picker that shows item */
	protected static void pick(ViewGroup wheel, String item) {
		// a wheel's first child holds its rows
		ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(item)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		// fails when no row shows the item
		throw new AssertionError("no " + item);
	}

	/** the text of the newest warning or prompt toast */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			// with no toast, waits compare against an empty text instead of failing
			return "";
		}
		// prompts and warnings use two toast layouts with different text ids
		TextView tv = (TextView) toast.getView().findViewById(R.id.tv_remind);
		if (tv == null) {
			tv = (TextView) toast.getView().findViewById(R.id.tvPromptWords);
		}
		return tv.getText().toString();
	}
}
