package com.galmeto.meshow.room.mode;

/**
 * State of the voice message player.
 */
public enum PlayState {
	READY, PREPARING, PLAYING, COMPLETE, ERROR
}
