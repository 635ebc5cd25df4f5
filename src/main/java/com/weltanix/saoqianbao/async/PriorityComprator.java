/*
 * Orders runnables so that nulls sort first and two PriorityFutureTask items compare by their
 * priority field, with a lower value sorting earlier.
 */
package com.weltanix.saoqianbao.async;

import java.util.Comparator;

public class PriorityComprator implements Comparator<Runnable> {

	@Override
	public int compare(Runnable lhs, Runnable rhs) {
		int res = 0;
		if (lhs == null && rhs == null) {
			res = 0;
		} else if (lhs == null) {
			res = -1;
		} else if (rhs == null) {
			res = 1;
		} else if (lhs instanceof PriorityFutureTask<?> && rhs instanceof PriorityFutureTask<?>) {
			PriorityFutureTask<?> left = (PriorityFutureTask<?>) lhs;
			PriorityFutureTask<?> right = (PriorityFutureTask<?>) rhs;
			if (left.priority > right.priority) {
				res = 1;
			} else if (left.priority < right.priority) {
				res = -1;
			} else {
				res = 0;
			}
		}
		// A pair where either item is not a PriorityFutureTask stays at 0 and counts as equal.
		return res;
	}

}
