/*
 * Handles a tap on a photo cell. A cell with no tag asks the fragment for the add-photo dialog. A
 * tagged cell is looked up as a PhotoInfo in SettingManager's follow list and, when found, opens
 * the photo viewer at that index.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.PhotoInfo;

/**
 * 处理 点击详情
 */
final class PhotoClickListener implements View.OnClickListener {

	private NameCardFragment owner;
	
	PhotoClickListener(NameCardFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(final View view) {
		if (view.getTag() == null) {
			owner.showAddPhotoDialog();
		} else {
			PhotoInfo clickedPhoto = (PhotoInfo) view.getTag();
			int index = SettingManager.getInstance().getFollowList().indexOf(clickedPhoto);
			if (index < 0) {
				String msg = "can't find " + clickedPhoto + " in photoList";
			} else {
				String msg = "photo-" + index + " click";
				owner.showPhotoViewer(index);
			}
		}
	}
}
