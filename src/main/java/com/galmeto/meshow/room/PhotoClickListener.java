/*
 * Opens the image picker through the chat bar when the photo view is tapped.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {

	private ChatInputBar chatBar;

	PhotoClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		this.chatBar.openGallery();
	}
}
