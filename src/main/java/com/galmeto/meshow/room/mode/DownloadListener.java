package com.galmeto.meshow.room.mode;

/**
 * Told about one file's download from the file host.
 */
public interface DownloadListener {
	void onDownloadStart(String url);

	void onDownloadError(String url, int error);

	void onDownloadComplete(String url);
}
