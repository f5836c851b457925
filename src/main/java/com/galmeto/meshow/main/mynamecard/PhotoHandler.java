package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread side of the photo decoding: keeps a decoded bitmap while its index is still in the
 * prepared range and shows it; otherwise recycles it.
 */
final class PhotoHandler extends Handler {
	private final PhotoBitmapCache cache;

	PhotoHandler(PhotoBitmapCache cache) {
		super(Looper.getMainLooper());
		this.cache = cache;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != PhotoBitmapCache.MSG_DECODE) {
			return;
		}
		int index = msg.arg1;
		Bitmap bitmap = (Bitmap) msg.obj;
		if (index >= cache.firstIndex && index <= cache.lastIndex) {
			Bitmap old = (Bitmap) cache.bitmapCache.put(index, bitmap);
			if (old != null && old != bitmap && !old.isRecycled()) {
				old.recycle();
			}
			cache.decoder.cacheBitmap(bitmap, index);
		} else if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
