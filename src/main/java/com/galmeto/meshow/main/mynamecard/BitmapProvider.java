package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;

/**
 * Source of the photo strip's bitmaps: getBitmap decodes one (on the decode thread), cacheBitmap
 * shows a decoded one (on the main thread).
 */
interface BitmapProvider {
	Bitmap getBitmap(int index);

	void cacheBitmap(Bitmap bitmap, int index);
}
