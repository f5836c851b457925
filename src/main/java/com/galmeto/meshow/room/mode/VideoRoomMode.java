/*
 * Video mode. It shows the shared surface, keeps the screen on while the surface is visible, and
 * plays the stream given to startVideo through a VideoPlayer bound to that surface. On pause it
 * either disables video or stops the player, as set by setDisableWhenPaused. On resume it restarts
 * playback if stopped, and onDestroy releases the player and hides the surface.
 */
package com.galmeto.meshow.room.mode;

import android.view.SurfaceView;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.RoomMode;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;

import org.json.JSONObject;

public class VideoRoomMode implements RoomMode {
	private final static String TAG = VideoRoomMode.class.getSimpleName();
	private SurfaceView surfaceView;
	private VideoPlayer player;
	private boolean disableWhenPaused;

	VideoRoomMode(RoomVideoChatLayout rootLayout) {
		surfaceView = (SurfaceView) rootLayout.findViewById(R.id.surfaceview);
		surfaceView.setVisibility(View.VISIBLE);
		surfaceView.getHolder().setKeepScreenOn(true); //点亮屏幕
		player = new VideoPlayer(surfaceView);
	}

	public final void setDisableWhenPaused(boolean disable) {
		disableWhenPaused = disable;
	}

	@Override
	public final boolean onMsgHandled(int msgTag, JSONObject obj) {
		return false;
	}

	@Override
	public final void onResume() {
		if (player != null) {
			player.startPlayIfStoped();
		}
	}

	@Override
	public final void onPause() {
		if (player != null) {
			if (disableWhenPaused) {
				player.disableVideo();
			} else {
				player.stop();
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (player != null) {
			player.onDestroy();
		}
		if (surfaceView != null) {
			// INVISIBLE keeps the surface's space in the layout; MulChatRoomMode sets it GONE on
			// its own.
			surfaceView.setVisibility(View.INVISIBLE);
		}
	}

	public final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public final void startVideo(String url) {
		if (player != null) {
			player.setVideoSource(url);
		}
	}
}
