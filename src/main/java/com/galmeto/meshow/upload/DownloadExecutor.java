package com.galmeto.meshow.upload;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background. Each finished task is posted as event 202: s2 the result
 * (0 ok; 90 socket, 91 timeout, 92 io, 103 http status), s6 the task.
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
		downloading.add(task.url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int result = download(task);
				downloading.remove(task.url);
				EventBus.getInstance().post(new MessageEvent(202, result, 0, null, null, task));
			}
		});
	}

	/** The file is written beside its path and renamed when complete, so no half file is found. */
	private static int download(DownloadTask task) {
		HttpURLConnection connection = null;
		File file = new File(task.path);
		File part = new File(task.path + ".part");
		try {
			connection = (HttpURLConnection) new URL(task.url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 103;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				return 92;
			}
			return 0;
		} catch (SocketTimeoutException e) {
			return 91;
		} catch (SocketException e) {
			return 90;
		} catch (IOException e) {
			return 92;
		} finally {
			part.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
