/*
 * Dismisses the card's pop-up and opens the login activity, loaded by class name, with a back
 * target and the card's user id as roomId, then finishes any active chat room.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class LoginClickListener implements View.OnClickListener {
	
	private NameCard card;
	
	LoginClickListener(NameCard nameCard){
		card=nameCard;
	}

	@Override
	public final void onClick(View v) {
		card.popLayoutController.dismiss();
		Intent intent;
		// If the class fails to load, the trace is printed and nothing starts.
		try {
			intent = new Intent(card, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra("backClass", "north7star.chatroom");
		StringBuilder builder = new StringBuilder("mRoomId->");
		builder.append(card.mUserId);
		intent.putExtra("roomId", card.mUserId);
		card.startActivity(intent);
		if(ChatRoom.activeRoom != null){
			ChatRoom.activeRoom.finish();
		}
	}
}
