/*
 * Backs a ViewPager with a fixed list of fragments and forwards the pager's page events to an
 * optional listener. The constructor sets itself as both adapter and page-change listener of the
 * given pager, so callers only construct it and then may call setOnPageChangeListerSQB. getItem
 * and getCount read the list exactly as it was passed in.
 */
package com.weltanix.saoqianbao.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 意见反馈的两个页面（我说句话、我的反馈）
 */
public class FBFgVpAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final List<Fragment> fragments;
	private OnPageChangeListerSQB onPageChangeListerSQB;

	public FBFgVpAdapter(FragmentActivity activity, FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		// This replaces any page listener the pager had. Events that arrive before
		// setOnPageChangeListerSQB is called are dropped by the null checks below.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnPageChangeListerSQB(OnPageChangeListerSQB listener) {
		this.onPageChangeListerSQB = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onPageChangeListerSQB != null) {
			onPageChangeListerSQB.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (onPageChangeListerSQB != null) {
			onPageChangeListerSQB.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onPageChangeListerSQB != null) {
			onPageChangeListerSQB.onPageScrollStateChanged(state);
		}
	}

	/**
	 * A class with empty methods rather than an interface, so a subclass overrides only the events
	 * it needs.
	 */
	public static class OnPageChangeListerSQB {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}
}
