/*
 * Builds a horizontal shake animation for views.
 */
package com.weltanix.saoqianbao.anim;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimaTool {
	/**
	 * 左右晃动counts次
	 */
	public static Animation shakeAnimation(int counts) {
		// The cycle interpolator swings the offset between -10 and +10 px counts times within the
		// 1000 ms; for example, counts 3 gives three swings of about 333 ms each.
		Animation animation = new TranslateAnimation(0, 10, 0, 0);
		animation.setInterpolator(new CycleInterpolator(counts));
		animation.setDuration(1000);
		return animation;
	}
}
