package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hands each posted message to every registered listener on the main thread. Posts come
 * from worker threads; listeners may unregister while they handle a message.
 */
public class EventBus {
	private static EventBus instance;

	private final LinkedHashMap<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int nextKey;

	public static synchronized void init() {
		if (instance == null) {
			instance = new EventBus();
		}
	}

	public static synchronized EventBus getInstance() {
		init();
		return instance;
	}

	/** Returns the key that unregister takes. */
	public synchronized String register(MessageListener listener) {
		String key = String.valueOf(++nextKey);
		listeners.put(key, listener);
		return key;
	}

	public synchronized void unregister(String key) {
		if (key != null) {
			listeners.remove(key);
		}
	}

	public void post(final MessageEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> keys;
				synchronized (EventBus.this) {
					keys = new ArrayList<String>(listeners.keySet());
				}
				for (String key : keys) {
					MessageListener listener;
					synchronized (EventBus.this) {
						listener = listeners.get(key);
					}
					if (listener != null) {
						listener.onMessage(event);
					}
				}
			}
		});
	}
}
