/*
 * Keeps one instance, created on first use, that runs downloads on two pool threads. A
 * synchronized set records the URLs still in flight.
 */
package com.galmeto.meshow.upload;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background (ApiUrls.downloadFile). Each finished task is posted as event
 * 202: s2 the result (0 ok), s6 the task.
 */
public final class DownloadExecutor {
	private static DownloadExecutor instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	public static synchronized void init() {
		if (instance == null) {
			instance = new DownloadExecutor();
		}
	}

	public static synchronized DownloadExecutor getInstance() {
		init();
		return instance;
	}

	public boolean isDownloading(String url) {
		return downloading.contains(url);
	}

	public void addTask(final DownloadTask task) {
		// The URL is added before the task is queued, so isDownloading is true as soon as addTask
		// returns, even while both threads are busy.
		downloading.add(task.url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int result = ApiUrls.downloadFile(task.url, task.path);
				// The URL is removed before the event is posted, so a listener handling event 202
				// already sees isDownloading false for this URL.
				downloading.remove(task.url);
				EventBus.getInstance().post(new MessageEvent(202, result, 0, null, null, task));
			}
		});
	}
}
