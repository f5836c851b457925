/*
 * Takes the tapped first-gift hint out of its parent and stores that it should not be shown again.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.SettingManager;

/**
 * A tap on the first-gift hint removes it for good.
 */
final class GiftHitClickListener implements View.OnClickListener {
	private final ChatRoom room;

	GiftHitClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		// Removal is only tried when the parent is a ViewGroup, but the setting is cleared in
		// every case.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		SettingManager.getInstance().setChatRoomGiftFirst(false);
	}
}
