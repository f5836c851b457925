// Stand-in for the device's native player audio output (room.videoplayer.MPAudioTrack): no audio
// plays, so switching it off has nothing to do.
package com.galmeto.meshow.room.videoplayer;

public class MPAudioTrack {
	public static void disableAudio(boolean disable) {
	}
}
