package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the chat bar when its slide-in starts and clears the animating flag at the end.
 */
final class ChatBarShowAnimationListener implements Animation.AnimationListener {
	private final ChatRoom room;

	ChatBarShowAnimationListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		room.chatBarView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		ChatRoom.endAnimation(room, false);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
