/*
 * Dialog handler that switches rooms. It closes any open ChatRoom, starts a new ChatRoom for
 * roomId from the ServerServiceCenter, records the id in AppPaths.reservedCounter and finishes the
 * ServerServiceCenter.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.AppPaths;

final class ReenterRoomClickListener implements DialogInterface.OnClickListener {
	private final int roomId;
	private ServerServiceCenter serviceCenter;
	
	ReenterRoomClickListener(ServerServiceCenter serviceCenter, int roomId) {
		this.serviceCenter = serviceCenter;
		this.roomId = roomId;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int whichButton) {
		dialogInterface.dismiss();
		
		if (ChatRoom.activeRoom != null) {
			ChatRoom.activeRoom.finish();
			// Clearing the static reference stops later null checks, such as the one in
			// LoginRoomClickListener, from finishing the closed screen again.
			ChatRoom.activeRoom = null;
		}
		
		Intent intent = new Intent(serviceCenter, ChatRoom.class);
		intent.putExtra("roomId", roomId);
		// SINGLE_TOP reuses a ChatRoom already at the top of the task instead of stacking another
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		AppPaths.reservedCounter = roomId;
		
		serviceCenter.startActivity(intent);							
		serviceCenter.finish();
	}
}
