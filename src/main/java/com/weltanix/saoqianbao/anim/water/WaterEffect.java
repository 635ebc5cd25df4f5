/*
 * Grows the activity's content view from its centre point to full size over a given time, and can
 * stop that animation.
 */
package com.weltanix.saoqianbao.anim.water;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.weltanix.saoqianbao.anim.BaseEffect;

/**
 * 水波效果：内容从中心向外扩散
 */
public class WaterEffect extends BaseEffect {
	private Animation animation;

	@Override
	public void prepare(Activity activity) {
	}

	@Override
	public void animate(Activity activity, int dur) {
		// Pivots at half width and half height of the view and scales both axes from 0 to 1.
		animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(dur);
		activity.findViewById(android.R.id.content).startAnimation(animation);
	}

	@Override
	public void cancel() {
		// The reference is cleared so a second cancel does nothing.
		if (animation != null) {
			animation.cancel();
			animation = null;
		}
	}

	@Override
	public void clean(Activity activity) {
	}

	@Override
	public void prepareAnimation(Activity activity) {
	}
}
