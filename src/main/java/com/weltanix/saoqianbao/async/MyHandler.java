/*
 * A Handler that passes every message to a listener given at construction, so the listener runs on
 * the handler's looper thread.
 */
package com.weltanix.saoqianbao.async;

import android.os.Handler;
import android.os.Message;

/**
 * 把消息交给监听者处理的Handler
 */
public class MyHandler extends Handler {
	public interface HandlerListener {
		boolean handleMessage(Message msg);
	}

	private final HandlerListener listener;

	public MyHandler(HandlerListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// The listener's boolean result is ignored.
		listener.handleMessage(msg);
	}
}
