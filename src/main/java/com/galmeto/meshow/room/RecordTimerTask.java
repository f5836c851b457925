package com.galmeto.meshow.room;

import java.util.TimerTask;

/**
 * Each tick asks the recorder's handler to count down the seconds left (code 7).
 */
final class RecordTimerTask extends TimerTask {
	private VoiceRecorder recorder;

	RecordTimerTask(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		this.recorder.handler.sendEmptyMessage(7);
	}
}
