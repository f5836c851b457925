/*
 * Posts one file to the file host on a new thread and reports progress to an UploadListener on
 * that thread. upload stores the arguments and starts run. run checks that the file exists,
 * streams it as the POST body, reads the host's answer into the given UploadResult through
 * ApiUrls.parseStream, then reports completion or the error code. cancel only sets a flag. run
 * checks it before starting, between chunks and before the final report.
 */
package com.galmeto.meshow.room.mode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.upload.UploadResult;

/**
 * Posts one local file to the room's file host on its own thread and reads the host's answer into
 * the given result. Errors: the host's result code, 3 no file, 91 timeout, 92 io.
 */
public class AudioUploader implements Runnable {
	private UploadListener listener;
	private String url;
	private String filePath;
	private UploadResult result;
	private volatile boolean canceled;

	public final void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	public final void upload(String url, String filePath, UploadResult result) {
		this.url = url;
		this.filePath = filePath;
		this.result = result;
		new Thread(this).start();
	}

	public final void cancel() {
		canceled = true;
	}

	@Override
	public final void run() {
		UploadListener l = listener;
		if (l == null || canceled) {
			return;
		}
		l.onUploadStart(filePath);
		// A null path or a missing file fails with code 3 before any connection is opened.
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			l.onUploadError(filePath, 3);
			return;
		}
		int rc;
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			// The size is appended with "&", so the given url must already carry a query string; a
			// 10000-byte file adds "&size=10000".
			connection = (HttpURLConnection) new URL(url + "&size=" + file.length()).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// The body is streamed rather than buffered, and the declared length is the file's
			// length at this moment.
			connection.setFixedLengthStreamingMode((int) file.length());
			out = connection.getOutputStream();
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			long sent = 0;
			int n;
			while ((n = in.read(buffer)) != -1 && !canceled) {
				out.write(buffer, 0, n);
				sent += n;
				// Integer percent: for a 10000-byte file the steps are 40, 81 and then 100 after
				// chunks of 4096, 4096 and 1808 bytes. An empty file reads -1 at once, so no
				// progress is reported and nothing is divided by zero.
				l.onUploadProgress(filePath, (int) (sent * 100 / file.length()));
			}
			in.close();
			out.close();
			rc = ApiUrls.parseStream(connection.getInputStream(), result);
		} catch (SocketTimeoutException e) {
			rc = 91;
		} catch (Exception e) {
			e.printStackTrace();
			rc = 92;
		} finally {
			// Closes whatever an exception left open before the close calls in the try block ran.
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A canceled upload reports neither completion nor an error.
		if (canceled) {
			return;
		}
		if (rc == 0) {
			l.onUploadComplete(filePath, result);
		} else {
			l.onUploadError(filePath, rc);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
