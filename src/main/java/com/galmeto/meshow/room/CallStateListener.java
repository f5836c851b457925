/*
 * Posts event 2000 carrying the new call state when the phone rings or a call is taken, unless the
 * room is finishing.
 */
package com.galmeto.meshow.room;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

/**
 * A ringing or answered call posts event 2000, which pauses the room's video.
 */
final class CallStateListener extends PhoneStateListener {
	private final ChatRoom room;

	CallStateListener(ChatRoom room, byte unused) {
		this.room = room;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// A return to idle posts nothing.
		if (state != TelephonyManager.CALL_STATE_IDLE && !room.isFinishing()) {
			EventBus.getInstance().post(new MessageEvent(2000, 0, state, null, null, null));
		}
	}
}
