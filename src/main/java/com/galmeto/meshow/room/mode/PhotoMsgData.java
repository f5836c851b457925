/*
 * Describes one photo message in one of two ways: parsed from a received object, or created empty
 * for sending and given a local file and thumbnail. upload starts one AudioUploader whose
 * callbacks, run on the upload thread, record progress. When the upload completes, the url is
 * built from the host's path, the file is moved to that url's cache path, and a message carrying
 * the url goes out through the MessageSender. A PhotoMsgView links itself through progressView so
 * progress reaches the row that currently shows this message.
 */
package com.galmeto.meshow.room.mode;

import java.io.File;

import org.json.JSONObject;

import android.graphics.Bitmap;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.upload.AudioUploadResult;
import com.galmeto.meshow.manager.upload.UploadResult;
import com.galmeto.meshow.net.socket.MessageSender;

/**
 * A photo message: "f" the photo's url on the file host, "id" its photo id, "i" the time. A photo
 * the user sends starts with its local file and thumbnail, is uploaded like a voice message and
 * then sent with its new url.
 */
public class PhotoMsgData implements MsgData, UploadListener {
	private long time;
	private boolean showTimeTag;
	String url;
	private int photoId;
	String filePath;
	Bitmap thumbnail;
	private AudioUploader uploader;
	private MessageSender sendCallback;
	/** Upload progress in percent; 100 when nothing is being uploaded. */
	int progress = 100;
	/**
	 * PhotoMsgView.bind sets this. Rows are reused, so setProgress checks the view's tag before
	 * drawing.
	 */
	ProgressableImageView progressView;

	public PhotoMsgData() {
	}

	PhotoMsgData(JSONObject o) {
		if (o != null) {
			time = o.optLong("i");
			url = o.optString("f", null);
			photoId = o.optInt("id");
		}
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getPhotoUrl() {
		return url;
	}

	public final int getPhotoId() {
		return photoId;
	}

	@Override
	public final long getTime() {
		return time;
	}

	@Override
	public final void setShowTimeTag(boolean showTimeTag) {
		this.showTimeTag = showTimeTag;
	}

	public final boolean isShowTimeTag() {
		return showTimeTag;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final boolean upload(MessageSender sendCallback) {
		// Received photos have no file path. Once an upload has started, the uploader stays set,
		// so later calls return false.
		if (uploader != null || filePath == null) {
			return false;
		}
		this.sendCallback = sendCallback;
		uploader = new AudioUploader();
		uploader.setUploadListener(this);
		uploader.upload(RoomUtils.getUploadUrl(), filePath, new AudioUploadResult());
		return true;
	}

	@Override
	public final void onUploadStart(String path) {
		setProgress(0);
	}

	@Override
	public final void onUploadProgress(String path, int p) {
		setProgress(p);
	}

	@Override
	public final void onUploadComplete(String path, UploadResult result) {
		setProgress(100);
		// The host answers with an AudioUploadResult, whose path is joined to the profile tag to
		// make the photo's url.
		url = "http://lfs.example/" + SettingManager.getInstance().getProfileTag() + ((AudioUploadResult) result).path;
		// Kept under the url's cache name, so the viewer and the list find it without downloading.
		File cached = new File(RoomUtils.getImageCachePath(url));
		cached.getParentFile().mkdirs();
		// If the rename fails, filePath keeps pointing at the original file.
		if (new File(filePath).renameTo(cached)) {
			filePath = cached.getPath();
		}
		try {
			JSONObject o = new JSONObject();
			o.put("MsgTag", 10010249);
			o.put("platform", 2);
			o.put("t", 2);
			o.put("f", url);
			// Without a sender, for instance after release, the upload's url is kept but nothing
			// is sent.
			if (sendCallback != null) {
				sendCallback.sendMessage(o.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUploadError(String path, int error) {
		// A failed upload shows 0 percent, the same as one just started.
		setProgress(0);
	}

	private void setProgress(int p) {
		progress = p;
		ProgressableImageView view = progressView;
		// Skips views that were rebound to another message after this one was bound.
		if (view != null && view.getTag() == this) {
			view.setProgress(p);
		}
	}

	@Override
	public final void release() {
		// Cancelling stops the uploader from making any further report to this message.
		if (uploader != null) {
			uploader.cancel();
		}
		sendCallback = null;
		progressView = null;
	}

	@Override
	public final void copyFrom(MsgData data) {
		if (data instanceof PhotoMsgData) {
			PhotoMsgData photo = (PhotoMsgData) data;
			// The local file, thumbnail and progress are not copied.
			time = photo.time;
			url = photo.url;
			photoId = photo.photoId;
		}
	}

	@Override
	public int compareTo(Object arg0) {
		MsgData another = (MsgData) arg0;
		return MsgData.compareTimes(time, another.getTime());
	}

	@Override
	public boolean equals(Object o) {
		// Compares by url alone, so two photos not yet uploaded (url null) are never equal.
		return o instanceof PhotoMsgData && url != null && url.equals(((PhotoMsgData) o).url);
	}
}
