/*
 * On a long press over a tagged photo cell, finds the photo's index in SettingManager's follow
 * list. It then shows a light-themed dialog offering view and delete, which PhotoMenuClickListener
 * handles with that index and photo. Untagged cells and photos missing from the list consume the
 * press and show nothing.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.PhotoInfo;

final class PhotoLongClickListener implements View.OnLongClickListener {

	/**
	 * Left package-visible so PhotoMenuClickListener can reach the fragment through this listener.
	 */
	NameCardFragment owner;
	
	PhotoLongClickListener(NameCardFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final boolean onLongClick(final View view) {
		if (view.getTag() == null) {
			return true;
		}
		PhotoInfo clickedPhoto = (PhotoInfo) view.getTag();
		int index = SettingManager.getInstance().getFollowList().indexOf(clickedPhoto);
		if (index < 0) {
			String msg = "can't find " + clickedPhoto + " in photoList";
			return true;
		} else {
			FragmentActivity activity = owner.getActivity();
			Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.kk_photo_operation);
			// Item order is the contract with PhotoMenuClickListener: position 0 views the photo
			// and position 1 deletes it.
			String[] items = new String[] {
					owner.getString(R.string.kk_photo_operation_view),
					owner.getString(R.string.kk_photo_operation_delete) };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, items);
			// A checked index of -1 means no item starts selected, so the first tap is the choice.
			builder.setSingleChoiceItems(adapter, -1,
					new PhotoMenuClickListener(this, index, clickedPhoto));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		// The long press is consumed, so releasing it does not also open the photo behind the menu.
		return true;
	}
}
