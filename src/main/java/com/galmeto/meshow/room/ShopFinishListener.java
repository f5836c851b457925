/*
 * Buy-VIP button of the force-exit prompt (types 5 and 7). It opens the Shop without a room id and
 * finishes the context.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.shop.Shop;

final class ShopFinishListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	ShopFinishListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent(context, Shop.class);
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		Activity activity = (Activity) context;
		activity.startActivity(intent);
		activity.finish();
	}
}
