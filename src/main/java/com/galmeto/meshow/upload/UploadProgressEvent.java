package com.galmeto.meshow.upload;

import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

/**
 * Hands an upload's progress to the task's listener on the main thread: event 203 with the
 * percentage in s3 and the task id in s4.
 */
final class UploadProgressEvent implements Runnable {
	private final int taskId;
	private final int progress;
	private final MessageListener listener;

	UploadProgressEvent(int taskId, int progress, MessageListener listener) {
		this.taskId = taskId;
		this.progress = progress;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onMessage(new MessageEvent(203, 0, progress, String.valueOf(taskId), null, null));
	}
}
