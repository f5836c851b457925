package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Message;

import com.galmeto.meshow.util.DecodeThread;

/**
 * Decodes the strip's photos off the main thread and hands each bitmap to the cache's handler.
 */
final class PhotoDecodeThread extends DecodeThread {
	private final PhotoBitmapCache cache;

	PhotoDecodeThread(PhotoBitmapCache cache) {
		super("PhotoDecodeThread");
		this.cache = cache;
	}

	@Override
	protected final void onDecode(int index) {
		Bitmap bitmap = cache.decoder.getBitmap(index);
		if (bitmap != null) {
			Message msg = cache.handler.obtainMessage(PhotoBitmapCache.MSG_DECODE, index, 0, bitmap);
			cache.handler.sendMessage(msg);
		}
	}
}
