package com.galmeto.meshow.room.mode;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.RoomMode;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;

import org.json.JSONObject;

/**
 * Plays back the room's recorded show from its media address on the shared surface view while
 * the anchor is not live. It handles no socket messages.
 */
public class PlaybackRoomMode implements RoomMode {
	private SurfaceView surfaceView;
	private VideoPlayer player;

	PlaybackRoomMode(RoomVideoChatLayout rootLayout) {
		surfaceView = (SurfaceView) rootLayout.findViewById(R.id.surfaceview);
		surfaceView.setVisibility(View.VISIBLE);
		player = new VideoPlayer(surfaceView);
		if (!TextUtils.isEmpty(rootLayout.mediaUrl) && !rootLayout.mediaUrl.equals("null")) {
			player.setVideoSource(rootLayout.mediaUrl);
		}
	}

	public final boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public final boolean onMsgHandled(int msgTag, JSONObject obj) {
		return false;
	}

	@Override
	public final void onResume() {
		player.startPlayIfStoped();
	}

	@Override
	public final void onPause() {
		player.stop();
	}

	@Override
	public final void onDestroy() {
		player.onDestroy();
		surfaceView.setVisibility(View.INVISIBLE);
	}
}
