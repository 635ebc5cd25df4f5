/*
 * A lazily created, process-wide thread pool whose waiting tasks are ordered by PriorityComprator.
 */
package com.weltanix.saoqianbao.async;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按优先级执行后台任务的线程池
 */
public class ThreadManager {
	private static ThreadManager instance;
	private final ThreadPoolExecutor pool;

	private ThreadManager() {
		// Fixed at cores + 1 threads, e.g. 5 on a 4-core device. The priority queue is unbounded,
		// so no extra threads are ever started.
		int n = Runtime.getRuntime().availableProcessors() + 1;
		pool = new ThreadPoolExecutor(n, n, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>(10, new PriorityComprator()));
	}

	public static synchronized ThreadManager instance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(PriorityFutureTask<?> task, Object contextKey) {
		// Tasks wait in the queue only while all threads are busy, and only waiting tasks are
		// reordered by priority.
		pool.execute(task);
	}
}
