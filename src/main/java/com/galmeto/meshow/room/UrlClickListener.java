package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.room.webkit.WebViewProcesser;

/**
 * A link in the chat opens the screen it routes to.
 */
final class UrlClickListener implements WebViewProcesser.OnUrlClickListener {
	private final ChatRoom room;

	UrlClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onUrlClick(String url) {
		Intent intent = RoomDialogs.createRouteIntent(room, url, room.roomId);
		if (intent != null) {
			room.startActivity(intent);
		}
	}
}
