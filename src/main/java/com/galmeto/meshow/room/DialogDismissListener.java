/*
 * Turns player audio back on whenever the speech dialog is dismissed, undoing the mute set in
 * ChatInputBar.startVoiceInput.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.room.videoplayer.MPAudioTrack;

final class DialogDismissListener implements DialogInterface.OnDismissListener{

	DialogDismissListener(ChatInputBar chatBar) {
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		MPAudioTrack.disableAudio(false);
	}
}
