/*
 * Downloads an avatar image off the UI thread, then on the UI thread stores it in the chat adapter
 * and pushes it into every chat row currently attached. The URL is saved to a cache path named by
 * its hash and then decoded. An empty URL, a failed download or an out-of-memory decode all give
 * null, which changes nothing.
 */
package com.galmeto.meshow.room.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeto.meshow.account.ApiUrls;

final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	private MulChatRoomMode mOwner;

	AvatarLoadTask(MulChatRoomMode owner) {
		mOwner = owner;
	}

	@Override
	final protected Bitmap doInBackground(String... params) {
		return downloadAvatar(params);
	}

	@Override
	final protected void onPostExecute(Bitmap result) {
		if (result != null) {
			mOwner.adapter.avatarBitmap = result;
			// Only attached rows are updated here; rows built later take adapter.avatarBitmap in
			// getView.
			for (int i = 0, count = mOwner.chatListView.getChildCount(); i < count; ++i) {
				((MsgItemView) mOwner.chatListView.getChildAt(i).getTag()).setBitmap(result);
			}
		}
	}

	private static Bitmap downloadAvatar(String... url) {
		Bitmap avatarBitmap = null;
		final String u = url[0];
		if (!TextUtils.isEmpty(u)) {
			final String filePath = RoomUtils.getAvatarCachePath(u);
			int res = ApiUrls.downloadFile(u, filePath);
			// Only a return value of 0 from downloadFile leads to decoding; any other value leaves
			// the result null.
			if (res == 0) {
				try {
					avatarBitmap = BitmapFactory.decodeFile(filePath);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return avatarBitmap;
	}
}
