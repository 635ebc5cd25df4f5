/*
 * A FutureTask that carries a priority number, for ThreadManager's priority queue.
 */
package com.weltanix.saoqianbao.async;

import java.util.concurrent.FutureTask;

/**
 * 带优先级的任务，数值小的先执行（见PriorityComprator）
 */
public class PriorityFutureTask<V> extends FutureTask<V> {
	/**
	 * Public and mutable; the queue's comparator reads it when ordering waiting tasks.
	 */
	public int priority;

	public PriorityFutureTask(Runnable runnable, V result, int priority) {
		super(runnable, result);
		this.priority = priority;
	}
}
