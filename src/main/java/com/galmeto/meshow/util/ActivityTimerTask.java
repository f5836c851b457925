package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Run a moment after a screen opens: brings up the soft keyboard for its focused input.
 */
public final class ActivityTimerTask extends TimerTask {
	private final Activity activity;

	public ActivityTimerTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
