package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the chat bar when its slide-out ends and clears the animating flag.
 */
final class ChatBarHideAnimationListener implements Animation.AnimationListener {
	private final ChatRoom room;

	ChatBarHideAnimationListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		room.chatBarView.setVisibility(View.GONE);
		ChatRoom.endAnimation(room, false);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
