/*
 * Starts the chat bar's camera capture flow when the take-photo view is tapped.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {

	private ChatInputBar chatBar;

	CameraClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		this.chatBar.openCamera();
	}
}
