/*
 * On page selection, calls showDefaultImage for that position, except the add-button page at index
 * photos.size() when hasAddButton is set.
 */
package com.galmeto.meshow.main.mynamecard;

final class PhotoScrollerPageListener implements PageChangeListener {

	private PhotoScroller scroller; 
	
	PhotoScrollerPageListener(PhotoScroller thiz){
		scroller = thiz;
	}
	
	@Override
	public final void onPageSelected(final int position) {
		if (scroller.hasAddButton && position == scroller.photos.size()) {
			return;
		}
		PhotoScroller.showDefaultImage(scroller,position);
	}
}
