/*
 * Buy-VIP button of the room-limit prompt for logged-in users. It opens the Shop with the room's
 * id, then finishes the Activity that showed the prompt.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.shop.Shop;

final class ShopFinishClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int roomId;
	
	ShopFinishClickListener(Activity activity, int roomId) {
		this.activity = activity;
		this.roomId = roomId;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent(activity, Shop.class);
		intent.putExtra("roomId", roomId);
		activity.startActivity(intent);
		
		activity.finish();
	}
}
