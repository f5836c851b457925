// Stand-in for the device's native player audio output (room.videoplayer.MPAudioTrack): keeps
// whether the room audio is switched off.
package com.galmeto.meshow.room.videoplayer;

public class MPAudioTrack {
	public static boolean audioDisabled;

	public static void disableAudio(boolean disable) {
		audioDisabled = disable;
	}
}
