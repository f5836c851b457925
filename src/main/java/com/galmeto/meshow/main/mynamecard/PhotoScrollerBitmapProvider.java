/*
 * Adapts a PhotoScroller to BitmapProvider by forwarding per-index bitmap loads and cache writes
 * to PhotoScroller's static helpers.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;

final class PhotoScrollerBitmapProvider implements BitmapProvider {

	private PhotoScroller scroller;
	
	PhotoScrollerBitmapProvider(PhotoScroller thiz){
		scroller = thiz;
	}
	
	@Override
	public final Bitmap getBitmap(final int index) {
		return PhotoScroller.loadBitmap(scroller,index);
	}

	@Override
	public final void cacheBitmap(final Bitmap bitmap, final int index) {
		PhotoScroller.updatePhoto(scroller,index,bitmap);
	}
}
