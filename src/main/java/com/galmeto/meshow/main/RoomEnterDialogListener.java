/*
 * Dialog button handler that finishes any active chat room, then opens ChatRoom for the main
 * activity's roomId and also stores that id in AppPaths.reservedCounter.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.room.ChatRoom;

final class RoomEnterDialogListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity;

	RoomEnterDialogListener(MainActivity mainActivity){
		activity=mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Clearing the static reference before the new start keeps activeRoom from pointing at the
		// finished activity.
		if (ChatRoom.activeRoom != null) {
			ChatRoom.activeRoom.finish();
			ChatRoom.activeRoom = null;
		}
		Intent intent = new Intent(activity,
				ChatRoom.class);
		intent.putExtra("roomId", activity.roomId);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		AppPaths.reservedCounter = activity.roomId;
		activity.startActivity(intent);
	}

}
