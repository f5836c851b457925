// Stand-in for the device's native live-stream player (room.videoplayer.VideoPlayer over the
// librtmpplayer/codec libraries, which run only on the device): it keeps what it was told to play
// and whether it plays, and decodes nothing.
package com.galmeto.meshow.room.videoplayer;

import android.view.SurfaceView;

public class VideoPlayer {
	public String source;
	public boolean playing;

	public VideoPlayer(SurfaceView surfaceView) {
	}

	public void setVideoSource(String url) {
		source = url;
		playing = url != null;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void startPlayIfStoped() {
		if (!playing && source != null) {
			playing = true;
		}
	}

	public void disableVideo() {
	}

	public void stop() {
		playing = false;
	}

	public void onDestroy() {
		playing = false;
	}
}
