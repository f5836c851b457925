package com.galmeto.meshow.room.mode;

/**
 * Told about the player's progress on one source.
 */
public interface PlayerListener {
	void onReadyToPlay(String filePath);

	void onPlay(String filePath);

	void onComplete(String filePath);

	void onError(String filePath);
}
