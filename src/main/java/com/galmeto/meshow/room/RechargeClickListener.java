package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Recharge" on the not-enough-money dialog opens the payment methods.
 */
final class RechargeClickListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;

	RechargeClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ChatRoom.openPaymentMethods(room);
	}
}
