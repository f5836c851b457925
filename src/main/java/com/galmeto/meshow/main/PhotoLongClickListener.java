/*
 * On one's own card, a long press on a tagged photo opens a dialog offering to view or delete that
 * photo. The index and PhotoInfo found here are handed to PhotoOperationListener, which acts on
 * the choice.
 */
package com.galmeto.meshow.main;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.PhotoInfo;

final class PhotoLongClickListener implements View.OnLongClickListener {
	
	NameCard card;
	
	PhotoLongClickListener(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		// Every branch returns true, which consumes the long press, so no ordinary click follows
		// it, even on other users' cards or on untagged tiles.
		if (!card.isSelf) {
			return true;
		} else {
			if (v.getTag() == null) {
				return true;
			} else {
				final PhotoInfo photoInfo = (PhotoInfo) v.getTag();
				final int photoIdx = card.userInfo.getItems().indexOf(photoInfo);
				if (photoIdx < 0) {
					String s = card.tag;
					StringBuilder builder = (new StringBuilder("can't find "))
							.append(photoInfo).append(" in photoList");
					return true;
				} else {
					ContextThemeWrapper ctw = new ContextThemeWrapper(card,
							android.R.style.Theme_Light);
					android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
							ctw);
					builder1.setTitle(R.string.kk_photo_operation);
					// The item order is fixed: index 0 is view and 1 is delete, matching the cases
					// in PhotoOperationListener.
					String  string[] = new String[2];
					string[0] = card.getString(R.string.kk_photo_operation_view);
					string[1] = card.getString(R.string.kk_photo_operation_delete);
					ArrayAdapter arrayadapter = new ArrayAdapter(ctw,
							android.R.layout.simple_list_item_1, string);
					builder1.setSingleChoiceItems(arrayadapter, -1,
							new PhotoOperationListener(this,photoIdx,photoInfo));
					builder1.create().show();
					return true;
				}
			}
		}
	}
}
