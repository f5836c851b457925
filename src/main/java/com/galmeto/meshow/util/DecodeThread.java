package com.galmeto.meshow.util;

import java.util.LinkedList;

/**
 * Background thread that decodes queued indices one at a time, in the order asked. It starts on
 * the first request; an index already waiting is not queued twice.
 */
public abstract class DecodeThread extends Thread {
	private final LinkedList<Integer> queue = new LinkedList<Integer>();

	protected DecodeThread(String name) {
		super(name);
		setDaemon(true);
	}

	public final void decode(int index) {
		synchronized (queue) {
			if (!queue.contains(index)) {
				queue.add(index);
			}
			queue.notify();
		}
		synchronized (this) {
			if (getState() == State.NEW) {
				start();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			int index;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				index = queue.removeFirst();
			}
			onDecode(index);
		}
	}

	/** Runs on this thread for each queued index. */
	protected abstract void onDecode(int index);
}
