/*
 * Sends every activity transition call to one shared effect set by init, which must run before any
 * other method here because each one calls that effect directly. Cancelling stops the running
 * animation before clean undoes what prepare changed.
 */
package com.weltanix.saoqianbao.anim;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity的动画效果管理类
 * 
 */
public class ActivityAnimationTool {
	private static BaseEffect mEffect;

	public static void init(BaseEffect effect) {
		mEffect = effect;
	}

	/**
	 * 在currActivity之上启动一个新的intent，并隐藏掉其中的内容
	 * 
	 * @param currActivity
	 * @param intent
	 */
	public static void startActivity(Activity currActivity, Intent intent) {
		mEffect.prepare(currActivity);
		if (intent != null) {
			currActivity.startActivity(intent);
			// Passing zero for both animations turns off the platform transition, so only the
			// effect animates this launch.
			currActivity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Activity创建时的动画效果
	 * 
	 * @param destActivity
	 * @param dur
	 */
	public static void animate(Activity destActivity, int dur) {
		mEffect.animate(destActivity, dur);
	}

	/**
	 * 取消动画效果，并清除prepare中设置的参数
	 * 
	 * @param destActivity
	 */
	public static void cancel(Activity destActivity) {
		mEffect.cancel();
		mEffect.clean(destActivity);
	}

	/**
	 * 整体动画效果提前进入前一个activity
	 * 
	 * @param destActivity
	 */
	public static void prepareAnimation(Activity destActivity) {
		mEffect.prepareAnimation(destActivity);
	}
}
