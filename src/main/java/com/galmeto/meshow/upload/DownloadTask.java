package com.galmeto.meshow.upload;

/**
 * A file to fetch from url into path; DownloadExecutor posts it back with event 202.
 */
public class DownloadTask {
	public final String url;
	public final String path;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
	}
}
