// Stand-in for the iflytek speech recogniser dialog (com.iflytek.ui, a speech service no registry
// serves). No microphone or service: show() hands back the text the run gives in the system
// property "speech.text" as one final result, then ends and closes; without it the run ends with
// error 10118 (no speech).
package com.iflytek.ui;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		super.show();
		String text = System.getProperty("speech.text");
		if (listener != null) {
			if (text != null) {
				ArrayList results = new ArrayList();
				results.add(new RecognizerResult(text));
				listener.onResults(results, true);
				listener.onEnd(null);
			} else {
				listener.onEnd(new SpeechError(10118));
			}
		}
		dismiss();
	}
}
