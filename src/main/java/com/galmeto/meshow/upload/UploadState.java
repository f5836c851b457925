package com.galmeto.meshow.upload;

/**
 * Where an UploadTask stands; UploadWorker sets it while it handles the task.
 */
public enum UploadState {
	GETTING_URL
}
