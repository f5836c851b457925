/*
 * Builds the dialog a tapped member gets and carries out the chosen item. showActions picks the
 * items and passes the tapped index to onAction. onAction maps that index to the name card, the
 * kick confirmation, or a chat target on the chat bar, so it depends on the order of the item
 * array.
 */
package com.galmeto.meshow.room;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.webkit.RoomMember;

/**
 * What a tap on a member offers: the name card, a public or private chat to them, or a kick.
 * Guests are offered the login pop instead of chatting or kicking.
 */
final class MemberActionHelper {
	private final ChatRoom room;

	MemberActionHelper(ChatRoom room) {
		this.room = room;
	}

	final void showActions(final RoomMember member) {
		// No dialog for a missing member, a non-positive user id, or a room that is already
		// closing.
		if (member == null || member.userId <= 0 || room.isFinishing()) {
			return;
		}
		final boolean self = member.userId == SettingManager.getInstance().getProfileTag();
		// Your own entry offers only the name card, so onAction then only sees index 0.
		String[] items = self ? new String[] { room.getString(R.string.kk_room_mem_namecard) }
				: new String[] { room.getString(R.string.kk_room_mem_namecard), room.getString(R.string.kk_room_mem_chat_to),
						room.getString(R.string.kk_room_mem_private_to), room.getString(R.string.kk_room_mem_kick) };
		AlertDialog.Builder builder = new AlertDialog.Builder(room);
		builder.setTitle(member.userName);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onAction(member, which);
			}
		});
		builder.create().show();
	}

	final void onAction(RoomMember member, int action) {
		if (action == 0) {
			ChatRoom.showNameCard(room, member.userId);
			return;
		}
		// Guests may still open the name card, but chatting or kicking shows the login pop
		// instead.
		if (room.isVisitor) {
			room.showChatPop();
			return;
		}
		if (action == 3) {
			ChatRoom.showKickConfirm(room, member.userName, ApiUrls.buildUserMsg(member.userId));
			return;
		}
		// Index 1 is public chat (tab 0) and index 2 is private chat (tab 1). The target is stored
		// in room.chatTo before the tab and the chat bar switch to it.
		int tab = action == 2 ? 1 : 0;
		room.chatTo.userId = member.userId;
		room.chatTo.userName = member.userName;
		room.setTab(tab);
		room.chatBar.setChatTarget(room.chatTo, tab);
	}
}
