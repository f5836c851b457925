/*
 * Opens the ChatRoom activity for the current user's own room, passing SettingManager's profile
 * tag as the "roomId" extra; the owning NameCardFragment supplies the context.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.room.ChatRoom;

final class ChatRoomClickListener implements View.OnClickListener {

	private NameCardFragment owner;
	
	ChatRoomClickListener(NameCardFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(final View view) {
		Intent roomIntent = new Intent(owner.getActivity(), ChatRoom.class);
		roomIntent.putExtra("roomId", SettingManager.getInstance()
				.getProfileTag());
		owner.startActivity(roomIntent);
	}
}
