/*
 * Acts on the choice from the photo long-press dialog. It closes the dialog, then position 0 opens
 * the viewer at the saved index and position 1 deletes the saved photo, both via the fragment.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.model.PhotoInfo;

final class PhotoMenuClickListener implements DialogInterface.OnClickListener {

	private PhotoLongClickListener owner;
	
	private final int photoIndex;
	
	private final PhotoInfo photo;
	
	PhotoMenuClickListener(PhotoLongClickListener thiz, int index, PhotoInfo item){
		owner = thiz;
		photoIndex = index;
		photo = item;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			owner.owner.showPhotoViewer(photoIndex);
			break;
		case 1:
			owner.owner.deletePhoto(photo);
			break;

		default:
			break;
		}
	}
}
