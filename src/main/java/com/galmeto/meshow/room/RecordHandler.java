/*
 * Runs the voice recorder's popup as a small state machine driven by integer message codes. Code 8
 * resets and shows the preparing animation, then posts code 1 after 500 ms to start the timer. The
 * start task reports 3 on success or 2 on failure. Codes 4 and 5 show the cancel and too-short
 * prompts, and 7 counts down, while 6 or an exhausted count ends in a timeout. Code 2 stops,
 * dismisses and resets. The handler is created without a Looper argument, so it handles messages
 * on the thread that constructed it, and it reads and writes VoiceRecorder's fields directly.
 */
package com.galmeto.meshow.room;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.R;

final class RecordHandler extends Handler {
	private VoiceRecorder recorder;

	RecordHandler(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// recording has begun: start the timer
			String startTag = this.recorder.tag;
			new StringBuilder("START_RECORD ").append(this.recorder.startTime)
					.toString();
			String startTimeTag = this.recorder.tag;
			new StringBuilder("mStart=").append(this.recorder.startTime)
					.toString();
			String durationTag = this.recorder.tag;
			new StringBuilder("mDuration=").append(this.recorder.duration)
					.toString();
			this.recorder.startTimer();
			break;
		case 2:
			// stop recording and close the popup
			this.recorder.stopRecord();
			// The popup is dismissed and nulled so later codes find no popup and skip their UI
			// work.
			if (this.recorder.popupWindow != null) {
				this.recorder.popupWindow.dismiss();
				this.recorder.popupWindow = null;
			}

			this.recorder.reset();
			break;
		case 3:
			// recorder started
			if (this.recorder.state == RecordState.STOP) {
				if (this.recorder.popupWindow != null) {
					this.recorder.popupWindow.dismiss();
					this.recorder.popupWindow = null;
				}

			} else {
				if (this.recorder.popupWindow != null) {
					View recordingView = this.recorder.popupWindow.getContentView();
					recordingView.findViewById(R.id.recorder_soundwave)
							.setBackgroundResource(R.anim.kk_room_record_ing);
					AnimationDrawable soundwave = (AnimationDrawable) recordingView
							.findViewById(R.id.recorder_soundwave)
							.getBackground();
					soundwave.start();
					TextView recordingText = (TextView) recordingView
							.findViewById(R.id.recorder_txt);
					recordingText.setVisibility(0);
					recordingText.setText(R.string.kk_room_record_cancel_detail);
				}
			}
			break;
		case 4:
			// finger moved out: releasing now cancels
			if (this.recorder.popupWindow != null) {
				View cancelView = this.recorder.popupWindow.getContentView();
				cancelView.findViewById(R.id.recorder_soundwave)
						.setBackgroundResource(R.drawable.kk_room_record_remove);
				TextView cancelText = (TextView) cancelView
						.findViewById(R.id.recorder_txt);
				cancelText.setVisibility(0);
				cancelText.setText(R.string.kk_room_record_cancel_info);
			}
			break;
		case 5:
			// recording too short
			if (this.recorder.popupWindow != null) {
				View shortView = this.recorder.popupWindow.getContentView();
				shortView.findViewById(R.id.recorder_soundwave)
						.setBackgroundResource(R.drawable.kk_room_record_short);
				TextView shortText = (TextView) shortView
						.findViewById(R.id.recorder_txt);
				shortText.setVisibility(0);
				shortText.setText(R.string.kk_room_record_cancel_short);
				this.sendEmptyMessageDelayed(2, 500L);
				break;
			}

			String noPopupTag = this.recorder.tag;
			break;
		case 6:
			this.handleTimeout();
			break;
		case 7:
			// count down the seconds left, stop when none remain
			if (this.recorder.maxSeconds == 0) {
				// The state goes to STOP before the timeout path runs, and the countdown toast is
				// cancelled so it does not stay on screen.
				this.recorder.state = RecordState.STOP;
				if (this.recorder.toast != null) {
					this.recorder.toast.cancel();
				}

				this.handleTimeout();
			} else {
				if (this.recorder.toast == null) {
					// The toast is created once and reused, so each new count replaces the text
					// instead of stacking toasts; 0 is Toast.LENGTH_SHORT.
					this.recorder.toast = Toast
							.makeText(
									this.recorder.context,
									this.recorder.context
											.getString(
													R.string.kk_room_record_left_time,
													new Object[] { Integer
															.valueOf(this.recorder.maxSeconds) }),
									0);
				}

				this.recorder.toast
						.setText(this.recorder.context
								.getString(
										R.string.kk_room_record_left_time,
										new Object[] { Integer
												.valueOf(this.recorder.maxSeconds) }));
				this.recorder.toast.show();
				String leftTag = this.recorder.tag;
				new StringBuilder("SHOW_TIME_LEFT_UI == left=")
						.append(this.recorder.maxSeconds).toString();
				VoiceRecorder current = this.recorder;
				current.maxSeconds--;
			}
			break;
		case 8:
			// prepare a new recording
			this.recorder.reset();
			if (this.recorder.popupWindow != null) {
				this.recorder.state = RecordState.RECORDING;
				View prepareView = this.recorder.popupWindow.getContentView();
				prepareView.findViewById(R.id.recorder_soundwave)
						.setBackgroundResource(R.anim.kk_room_record_prepare);
				((AnimationDrawable) prepareView
						.findViewById(R.id.recorder_soundwave).getBackground())
						.start();
				TextView prepareText = (TextView) prepareView
						.findViewById(R.id.recorder_txt);
				prepareText.setVisibility(0);
				prepareText.setText(R.string.kk_room_record_starting);
				// Code 1 follows 500 ms later to start the timer once the preparing animation has
				// shown.
				this.sendEmptyMessageDelayed(1, 500L);
				String prepareTag = this.recorder.tag;
			} else {
				String missingPopupTag = this.recorder.tag;
			}

			// Start time and duration are zeroed in both branches; RecordStartTask stamps
			// startTime again once recording begins.
			this.recorder.startTime = 0L;
			this.recorder.duration = 0L;
			break;
		default:
			break;
		}

	}

	/**
	 * Stops recording. If the popup is up, it shows the timeout prompt, saves the recording and
	 * closes the popup 500 ms later through code 2; without a popup nothing is saved. reset runs
	 * immediately in both cases, before the delayed code 2 runs stopRecord and reset again.
	 */
	private void handleTimeout() {
		this.recorder.stopRecord();
		if (this.recorder.popupWindow != null) {
			String timeoutTag = this.recorder.tag;
			View contentView = this.recorder.popupWindow.getContentView();
			contentView.findViewById(R.id.recorder_soundwave).setBackgroundResource(R.drawable.kk_room_record_short);
			TextView textView = (TextView) contentView.findViewById(R.id.recorder_txt);
			textView.setVisibility(0);
			textView.setText(R.string.kk_room_record_timeout);
			this.recorder.saveRecord();
			this.sendEmptyMessageDelayed(2, 500L);
		} else {
			String noPopupTag = this.recorder.tag;
		}
		this.recorder.reset();
	}
}
