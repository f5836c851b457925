package com.galmeto.meshow.room.mode;

import com.galmeto.meshow.manager.upload.UploadResult;

/**
 * Told about one file's upload to the file host.
 */
public interface UploadListener {
	void onUploadStart(String filePath);

	void onUploadProgress(String filePath, int progress);

	void onUploadComplete(String filePath, UploadResult result);

	void onUploadError(String filePath, int error);
}
