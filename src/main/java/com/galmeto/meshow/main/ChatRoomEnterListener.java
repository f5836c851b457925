/*
 * Dialog button handler that finishes any active chat room, then opens ChatRoom for the card
 * user's room id and stores that id in AppPaths.reservedCounter.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.room.ChatRoom;

final class ChatRoomEnterListener implements DialogInterface.OnClickListener {
	
	private NameCard card;

	ChatRoomEnterListener(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (ChatRoom.activeRoom != null) {
			ChatRoom.activeRoom.finish();
			ChatRoom.activeRoom = null;
		}
		Intent intent = new Intent(card, ChatRoom.class);
		
		intent.putExtra("roomId", card.userInfo.getRoomId());
		// SINGLE_TOP makes Android reuse a ChatRoom already at the top of the task instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		AppPaths.reservedCounter = card.userInfo.getRoomId();
		card.startActivity(intent);
	}
}
