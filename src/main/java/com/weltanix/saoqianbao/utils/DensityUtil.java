/*
 * Converts between dp and px using the density in SQBConstants, and returns the stored screen
 * size.
 */
package com.weltanix.saoqianbao.utils;

import com.weltanix.saoqianbao.config.SQBConstants;

public class DensityUtil {
	public static int dip2px(float dp) {
		// Adding 0.5 before the cast rounds: 10 dp at density 1.5 gives 15.5, which truncates to
		// 15.
		return (int) (dp * SQBConstants.phone_density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / SQBConstants.phone_density + 0.5f);
	}

	public static int getWidth() {
		return SQBConstants.phone_width_current;
	}

	public static int getHeight() {
		return SQBConstants.phone_height_current;
	}
}
