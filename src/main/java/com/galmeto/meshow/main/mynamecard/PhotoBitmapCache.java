/*
 * Keeps decoded Bitmaps keyed by photo index for a sliding window firstIndex..lastIndex. prepare
 * moves the window: bitmaps that leave it are recycled and removed, and indices that enter it and
 * are not cached are handed to the decode thread. The decode thread and the PhotoHandler are both
 * built with this cache. onPhotoDeleted shifts cached bitmaps down one index to follow a deleted
 * photo.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galmeto.meshow.util.DecodeThread;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class PhotoBitmapCache {
	/**
	 * The message code that PhotoScroller.resetCache removes from handler to drop pending decodes.
	 */
	static final int MSG_DECODE = 1;
	/**
	 * When firstIndex and lastIndex are both -1 there is no window yet, and prepare decodes the
	 * whole requested range.
	 */
	int firstIndex = -1;
	int lastIndex = -1;
	int rightmostIndex = -1;
	int leftmostIndex = -1;
	
	BitmapProvider decoder;
	PageChangeListener listener;

	HashMap bitmapCache;
	Handler handler;
	
	private DecodeThread decodeThread;

	public PhotoBitmapCache(BitmapProvider decoder) {
		this.decoder = decoder;
		bitmapCache = new HashMap();
		handler = new PhotoHandler(this);
		decodeThread = new PhotoDecodeThread(this);
	}
	
	private Bitmap getBitmap(int index) {
		return (Bitmap) bitmapCache.get(index);
	}
	
	/**prepare to decode bitmap for target cursors,previous photos decoded will been released**/
	public final void prepare(int left, int right) {
		if (left <= right) {
			String s = "prepareDecode:" + left + "->" + right + " cur:" + firstIndex + "->" + lastIndex;
			if (firstIndex == -1 && lastIndex == -1) {
				firstIndex = left;
				lastIndex = right;
				for (int i = left; i <= right; i++) {
					Bitmap bitmap = getBitmap(i);
					if (bitmap != null) {
						String s1 = "prepareDecode " + i + " but it has in cache already";
					} else {
						decodeThread.decode(i);
					}
				}
			} else {
				// Any change of range: indices outside the new range are released and new indices
				// on either side are decoded.
				if (left != firstIndex || right != lastIndex) {
					// Example: moving window 2..5 to 3..6 releases 2 and decodes 6 if not cached.
					// Moving it to 1..4 releases 5 and decodes 1.
					int tmpLast = lastIndex, tmpFirst = firstIndex;
					lastIndex = right;
					firstIndex = left;
					for (int i = tmpFirst; i < left; i++) {
						releaseBitmap(i, true);
					}
					for (int j = tmpLast; j > right; j--) {
						releaseBitmap(j, true);
					}
					for (int k = tmpLast + 1; k <= right; k++) {
						Bitmap bitmap = getBitmap(k);
						if (bitmap != null) {
							String s1 = "prepareDecode " + k + " but it has in cache already";
						} else {
							decodeThread.decode(k);
						}
					}
					for (int i = tmpFirst - 1; i >= left; i--) {
						Bitmap bitmap = getBitmap(i);
						if (bitmap != null) {
							String s1 = "prepareDecode " + i + " but it has in cache already";
						} else {
							decodeThread.decode(i);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Recycles and removes the bitmap at idx. Only releases caused by scrolling notify the
	 * listener, passing the released index to onPageSelected.
	 */
	void releaseBitmap(int idx, boolean releaseByScroll) {
		String s = "==>releaseBitmap" + idx;
		Bitmap bitmap = (Bitmap) bitmapCache.get(idx);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmapCache.remove(idx);
		if (listener != null && releaseByScroll) {
			listener.onPageSelected(idx);
		}
	}
	
	public final void onPhotoDeleted(int index) {
		String s = "removeCacheWhenPhotoDeleted :" + index + "  " + firstIndex + "->" + lastIndex;
		if (leftmostIndex == index) {
			leftmostIndex = -1;
		}

		if (rightmostIndex == index) {
			rightmostIndex = -1;
		}
		releaseBitmap(index, false);
		// Example: with 3, 4 and 5 cached and photo 3 deleted, 3 is released, 4 and 5 move to keys
		// 3 and 4, and the loop stops at empty 6. The shift stops at the first missing key, so
		// bitmaps past a gap keep their keys.
		int idx = index + 1;
		Bitmap b = null;
		while ((b = getBitmap(idx)) != null) {
			bitmapCache.remove(idx);
			bitmapCache.put(idx - 1, b);
			idx++;
		}
		
		int i = idx - 1;
		releaseBitmap(i, false);
		// Only a deletion at or before lastIndex shrinks the window. Reaching -1 resets both
		// bounds to the no-window state.
		if (index <= lastIndex) {
			lastIndex = lastIndex - 1;
			if(lastIndex == -1){
				firstIndex = -1;
			}
		}
		s = "after removeCacheWhenPhotoDeleted :" + index + "  " + firstIndex + "->" + lastIndex;
	}
	
	public final void requestDecode(int index) {
		decodeThread.decode(index);
	}
}
