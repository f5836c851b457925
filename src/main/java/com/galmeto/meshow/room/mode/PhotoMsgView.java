/*
 * Builds one chat row for a photo and fills it on each bind. bind tags the photo view with the
 * message, links the message to the view for upload progress, and picks a thumbnail. It tries the
 * message's own thumbnail first, then the shared cache by url, and otherwise shows the default
 * image and downloads the file to its cache path. When the download completes, the thumbnail is
 * decoded off the UI thread, then stored and shown from a post to the view. The tag lets taps and
 * late downloads find the message the row shows now.
 */
package com.galmeto.meshow.room.mode;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.ImageCompressor;

/**
 * One row for a photo message: the avatar, the photo's thumbnail with its upload progress, and
 * the time tag. Thumbnails of received photos are downloaded once and kept in the shared cache by
 * url; a tap on the photo goes to the click callback.
 */
public class PhotoMsgView implements MsgItemView, DownloadListener, View.OnClickListener {
	private Context context;
	private View rootView;
	private ImageView imageView;
	private TextView timeTagView;
	private ProgressableImageView photoView;
	/**
	 * Untyped map from url to Bitmap shared by every row that was given it, so each photo is
	 * decoded once for all rows.
	 */
	private HashMap thumbCache;
	private ItemClickListener clickCallback;

	PhotoMsgView(Context context, Bitmap bitmap, HashMap thumbCache, ItemClickListener clickCallback) {
		this.context = context;
		this.thumbCache = thumbCache;
		this.clickCallback = clickCallback;
		rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_mode_msgphoto, null);
		imageView = (ImageView) rootView.findViewById(R.id.img);
		timeTagView = (TextView) rootView.findViewById(R.id.time_tag);
		photoView = (ProgressableImageView) rootView.findViewById(R.id.photo);
		photoView.setOnClickListener(this);
		setBitmap(bitmap);
	}

	@Override
	public final View getView() {
		return rootView;
	}

	@Override
	public final void bind(MsgData data) {
		if (!(data instanceof PhotoMsgData)) {
			return;
		}
		PhotoMsgData photo = (PhotoMsgData) data;
		// The tag is set before the link, so the message's setProgress accepts updates for this
		// view from now on.
		photoView.setTag(photo);
		photo.progressView = photoView;
		photoView.setProgress(photo.progress);
		Bitmap thumb = photo.thumbnail;
		// The sender's own thumbnail is used first, so a photo still uploading shows its local
		// image before it has a url.
		if (thumb == null && photo.url != null) {
			thumb = (Bitmap) thumbCache.get(photo.url);
		}
		if (thumb != null) {
			photoView.setImageBitmap(thumb);
		} else {
			photoView.setDefaultImage();
			if (photo.url != null) {
				// A download starts on every bind that finds no thumbnail. A failed one leaves the
				// default image until the next bind tries again.
				AudioDownloader downloader = new AudioDownloader();
				downloader.setDownloadListener(this);
				downloader.download(photo.url, RoomUtils.getImageCachePath(photo.url));
			}
		}
		if (photo.isShowTimeTag()) {
			timeTagView.setVisibility(View.VISIBLE);
			timeTagView.setText(RoomUtils.formatMessageTime(context, photo.getTime()));
		} else {
			timeTagView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof PhotoMsgData) {
			// Sends the message the row shows at the moment of the tap, not the one it was built
			// for.
			clickCallback.onItemClick((PhotoMsgData) v.getTag());
		}
	}

	@Override
	public final void onDownloadStart(String url) {
	}

	@Override
	public final void onDownloadError(String url, int error) {
	}

	@Override
	public final void onDownloadComplete(final String url) {
		// Runs on the download thread, so decoding does not block the UI.
		final Bitmap thumb = ImageCompressor.loadThumbnail(RoomUtils.getImageCachePath(url), 144);
		photoView.post(new Runnable() {
			public void run() {
				if (thumb == null) {
					return;
				}
				// The cache is filled even when the row now shows another message, so a later bind
				// finds the thumbnail.
				thumbCache.put(url, thumb);
				Object tag = photoView.getTag();
				// The row may have been rebound to another message while the file downloaded, so
				// only a matching url changes the image.
				if (tag instanceof PhotoMsgData && url.equals(((PhotoMsgData) tag).url)) {
					photoView.setImageBitmap(thumb);
				}
			}
		});
	}
}
