/*
 * Covers launch and home without the local server. After five seconds of looper time the splash
 * screen opens the guide on the first run and the home screen afterwards, and it opens nothing if
 * left early. The guide reaches home by its button or by swiping past its last page. Home starts
 * on the scan tab and swaps its fragment and title when the other tabs are clicked.
 */
package com.weltanix.saoqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import com.weltanix.saoqianbao.activity.HomeActivity;
import com.weltanix.saoqianbao.activity.LoginActivity;
import com.weltanix.saoqianbao.activity.SQBGuideActivity;
import com.weltanix.saoqianbao.activity.SQBStartActivity;
import com.weltanix.saoqianbao.fragment.MyScoreFragment;
import com.weltanix.saoqianbao.fragment.SaoMoneyFragment;
import com.weltanix.saoqianbao.fragment.ScoreConverFragment;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

	/**
	 * Builds a splash screen, checks its name and slogan images, then runs five seconds of
	 * main-looper time and returns the screen it opened.
	 */
	private static Intent splashThenNext() {
		SQBStartActivity start = Robolectric.buildActivity(SQBStartActivity.class).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.ivSQBName).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.ivSQBSlogan).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensGuideThenLaterRunsOpenHome() {
		Intent first = splashThenNext();
		assertEquals(SQBGuideActivity.class.getName(), first.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from the 0 the splash sends.
		assertEquals(0, first.getIntExtra("onlyDisplay", -1));

		// The second launch in the same test finds the first run already recorded and goes
		// straight to home.
		Intent second = splashThenNext();
		assertEquals(HomeActivity.class.getName(), second.getComponent().getClassName());

		// left with back before the five seconds: nothing opens after it
		ActivityController<SQBStartActivity> left = Robolectric.buildActivity(SQBStartActivity.class).setup();
		left.get().onBackPressed();
		// Destroying the screen before the five seconds run out must leave the delayed start
		// undone.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void guideButtonAndLastPageSwipeOpenHome() {
		// onlyDisplay 0 is the form the splash opens, with the button to home on the last page.
		Intent intent = new Intent().putExtra("onlyDisplay", 0);
		SQBGuideActivity guide = Robolectric.buildActivity(SQBGuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		TextView button = (TextView) guide.findViewById(R.id.tvBtnToSaoM);
		// performClick returns true only when a click listener ran, so this also checks that the
		// button is wired.
		assertTrue(button.performClick());
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A fresh guide for the swipe path, since the first one has finished.
		guide = Robolectric.buildActivity(SQBGuideActivity.class, intent).setup().get();
		pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
		pager.setCurrentItem(2);
		long now = SystemClock.uptimeMillis();
		// A 200 px drag to the left within 50 ms on the last page counts as swiping past it.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeShowsScanTabAndSwitchesTabs() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Idling lets any posted fragment transaction run, so the content area holds its fragment.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContent) instanceof SaoMoneyFragment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivImgTitle).getVisibility());
		assertNotNull(home.findViewById(R.id.capture_preview));

		home.findViewById(R.id.llMyScoreArea).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContent) instanceof MyScoreFragment);
		assertEquals(home.getString(R.string.home_fun_my_score), home.tvTitle.getText().toString());
		// The my-score tab shows the title's function view, which the convert tab below hides.
		assertEquals(View.VISIBLE, home.tvFunction.getVisibility());

		home.findViewById(R.id.llScoreConversion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rlContent) instanceof ScoreConverFragment);
		assertEquals(home.getString(R.string.home_fun_score_conversion), home.tvTitle.getText().toString());
		assertEquals(View.INVISIBLE, home.tvFunction.getVisibility());
		// logged out, the convert tab asks for the login screen
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
