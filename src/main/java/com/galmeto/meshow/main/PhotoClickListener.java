/*
 * Photo tile click. A tile with no tag opens the add-photo dialog. A tile tagged with a PhotoInfo
 * opens the viewer at that photo's index in the user's photo items.
 */
package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.model.PhotoInfo;

final class PhotoClickListener implements View.OnClickListener {
	
	
	private NameCard card;
	
	PhotoClickListener(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
	public final void onClick(View v) {
		String s1 = card.tag;
		StringBuilder builder = new StringBuilder("photo-");
		builder.append(v.getTag()).append(" click");
		if (v.getTag() == null) {
			card.showAddPhotoDialog();
		} else {
			PhotoInfo photoInfo = (PhotoInfo) v.getTag();
			// indexOf depends on PhotoInfo equality; a photo missing from the list gives -1, and
			// the click then does nothing.
			int index = card.userInfo.getItems().indexOf(photoInfo);
			if (index < 0) {
				String s2 = card.tag;
				StringBuilder builder1 = (new StringBuilder("can't find "))
						.append(photoInfo).append(" in photoList");
			} else {
				String s3 = card.tag;
				StringBuilder builder2 = new StringBuilder("photo-");
				builder2.append(index).append(" click");
				card.showPhotoViewer(index);
			}
		}
	}
}
