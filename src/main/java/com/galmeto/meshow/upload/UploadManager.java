package com.galmeto.meshow.upload;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues uploads for one UploadWorker thread, which sends them in order and posts event 204 for
 * each (s2 the result, s6 the task).
 */
public final class UploadManager {
	private static UploadManager instance;

	final ConcurrentLinkedQueue<UploadTask> taskQueue = new ConcurrentLinkedQueue<UploadTask>();
	final Handler handler = new Handler(Looper.getMainLooper());
	private final UploadWorker worker;

	private UploadManager() {
		worker = new UploadWorker(this);
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized void init() {
		if (instance == null) {
			instance = new UploadManager();
		}
	}

	public static synchronized UploadManager getInstance() {
		init();
		return instance;
	}

	public void addTask(UploadTask task) {
		taskQueue.add(task);
		synchronized (worker.lock) {
			worker.lock.notifyAll();
		}
	}

	/** Returns false when the task is no longer queued (already sent or failed). */
	public boolean cancelTask(UploadTask task) {
		if (!taskQueue.contains(task)) {
			return false;
		}
		task.cancel();
		return true;
	}

	/** Asks the server where to send a file of the task's type; null when it gives no address. */
	String getUploadUrl(UploadTask task) {
		final String[] uploadUrl = new String[1];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ApiUrls.buildPictureListUrl(task.uploadType)).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int rc = ApiUrls.parseStream(connection.getInputStream(), new BaseProtocol() {
				@Override
				public int parse(String json) {
					try {
						JSONObject object = new JSONObject(json);
						uploadUrl[0] = object.optString("uploadUrl", null);
						return object.getInt("TagCode");
					} catch (JSONException e) {
						return -1;
					}
				}
			});
			return rc == 0 ? uploadUrl[0] : null;
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
