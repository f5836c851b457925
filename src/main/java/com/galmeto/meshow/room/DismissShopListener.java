/*
 * Click handler for the buy-VIP button of the kicked-out dialog. It dismisses the dialog and opens
 * the Shop screen for the given room, expecting a result under request code 2.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.shop.Shop;

final class DismissShopListener implements View.OnClickListener {
	private final Dialog dialog;
	private final Context context;
	private final int roomId;
	
	DismissShopListener(Dialog dialog, Context context, int roomId) {
		this.dialog = dialog;
		this.context = context;
		this.roomId = roomId;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();

		Intent intent = new Intent(context, Shop.class);
		intent.putExtra("roomId", roomId);
		// The intent is built for any context but is only started from an Activity, where
		// startActivityForResult exists.
		if (context != null && context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, 2);
		}
	}
}
