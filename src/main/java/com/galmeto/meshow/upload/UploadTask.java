package com.galmeto.meshow.upload;

import android.app.ProgressDialog;
import android.content.Context;

import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.util.MessageListener;

/**
 * One file for UploadManager to send. uploadType 2 is a name card photo, 3 a crash report; after a
 * successful photo upload photoInfo holds what the server stored.
 */
public class UploadTask {
	private static int lastTaskId;

	public final int taskId;
	public final String filePath;
	public final int uploadType;
	public UploadState state;
	/** Gets the upload progress (UploadProgressEvent). */
	public MessageListener listener;
	public PhotoInfo photoInfo;
	public ProgressDialog progressDialog;
	public Context context;
	private volatile boolean canceled;

	public UploadTask(String filePath, int uploadType) {
		synchronized (UploadTask.class) {
			taskId = ++lastTaskId;
		}
		this.filePath = filePath;
		this.uploadType = uploadType;
	}

	public boolean isCanceled() {
		return canceled;
	}

	void cancel() {
		canceled = true;
	}
}
