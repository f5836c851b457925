package com.galmeto.meshow.room;

/**
 * Main state of the voice recorder.
 */
public enum RecordState {
	STOP, RECORDING
}
