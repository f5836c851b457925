// Stand-in for the iflytek speech SDK's dialog listener (com.iflytek.ui).
package com.iflytek.ui;

import java.util.ArrayList;

import com.iflytek.speech.SpeechError;

public interface RecognizerDialogListener {
	void onResults(ArrayList results, boolean isLast);

	void onEnd(SpeechError error);
}
