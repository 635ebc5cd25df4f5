/*
 * Groups running image tasks by the Context that started them, so cancelTask can stop all of one
 * screen's loads at once. The map holds contexts weakly, so an entry can disappear once nothing
 * else refers to its context.
 */
package com.weltanix.saoqianbao.bitmap;

import android.content.Context;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AsyncBitmapManager {
	private static WeakHashMap<Context, ArrayList<ImageWorker.AsyncBitmap>> bitmapMap = new WeakHashMap<Context, ArrayList<ImageWorker.AsyncBitmap>>();

	public static void addAsyncBitmap(ImageWorker.AsyncBitmap task, Context context) {
		ArrayList<ImageWorker.AsyncBitmap> tasks = bitmapMap.get(context);
		if (tasks == null) {
			tasks = new ArrayList<ImageWorker.AsyncBitmap>();
			bitmapMap.put(context, tasks);
		}
		tasks.add(task);
	}

	public static void cancelTask(Context context) {
		ArrayList<ImageWorker.AsyncBitmap> bitmapTasks = bitmapMap.get(context);
		if (bitmapTasks != null) {
			for (ImageWorker.AsyncBitmap task : bitmapTasks) {
				task.cancel();
			}
			// The list is dropped after cancelling, so a second call for the same context does
			// nothing.
			bitmapMap.remove(context);
		}
	}
}
