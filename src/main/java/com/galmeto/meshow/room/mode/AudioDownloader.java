package com.galmeto.meshow.room.mode;

import com.galmeto.meshow.account.ApiUrls;

/**
 * Downloads one file from the file host to a local path on its own thread (ApiUrls.downloadFile
 * result codes on error).
 */
public class AudioDownloader implements Runnable {
	private DownloadListener listener;
	private String url;
	private String localPath;
	private volatile boolean canceled;

	public final void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public final void download(String url, String localPath) {
		this.url = url;
		this.localPath = localPath;
		new Thread(this).start();
	}

	public final void cancel() {
		canceled = true;
	}

	@Override
	public final void run() {
		DownloadListener l = listener;
		if (l == null || canceled) {
			return;
		}
		l.onDownloadStart(url);
		int rc = ApiUrls.downloadFile(url, localPath);
		if (canceled) {
			return;
		}
		if (rc == 0) {
			l.onDownloadComplete(url);
		} else {
			l.onDownloadError(url, rc);
		}
	}
}
