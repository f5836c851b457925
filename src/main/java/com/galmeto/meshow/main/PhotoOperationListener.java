/*
 * Acts on the view-or-delete choice for one photo. Choice 0 opens the viewer at the stored index,
 * 1 deletes the stored PhotoInfo, and any other choice only dismisses the dialog.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.model.PhotoInfo;

final class PhotoOperationListener implements DialogInterface.OnClickListener {
	
	private PhotoLongClickListener owner;

	private final int position;

	private final PhotoInfo photo;

	PhotoOperationListener(PhotoLongClickListener longClickListener,int photoIndex,PhotoInfo photoInfo){
		owner=longClickListener;
		position=photoIndex;
		photo=photoInfo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			owner.card.showPhotoViewer(position);
			break;
		case 1:
			owner.card.deletePhoto(photo);
			break;
		default:
			break;
		}
	}

}
