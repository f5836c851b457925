package com.galmeto.meshow.room;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.meshow.R;

/**
 * Hold to record a voice message: pressing starts the recorder with its popup; releasing saves
 * and sends the recording, or drops it when shorter than a second or when the finger left the
 * bar (cancel).
 */
final class RecordTextTouchListener implements View.OnTouchListener {
	private ChatInputBar chatBar;
	private boolean outside;

	RecordTextTouchListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		ChatRoom room = chatBar.room;
		if (room == null || !chatBar.canRecord(room.getCurrentTab())) {
			return false;
		}
		VoiceRecorder recorder = chatBar.recorder;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (recorder == null) {
				recorder = chatBar.recorder = new VoiceRecorder(room);
			}
			if (chatBar.popupWindow == null) {
				View content = LayoutInflater.from(room).inflate(R.layout.kk_room_record_pop, null);
				chatBar.popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			chatBar.popupWindow.showAtLocation(chatBar.rootView, Gravity.CENTER, 0, 0);
			outside = false;
			recorder.startRecord(chatBar.popupWindow, chatBar.messageSender);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (recorder != null && !outside && event.getY() < 0) {
				outside = true;
				recorder.pauseRecord();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (recorder == null) {
				return true;
			}
			recorder.stopRecord();
			if (outside || event.getAction() == MotionEvent.ACTION_CANCEL) {
				recorder.deleteRecordFile();
				recorder.cancel();
			} else if (recorder.getDuration() < 1000) {
				recorder.deleteRecordFile();
				// code 5: shows "too short", then closes the popup
				recorder.resumeRecord();
			} else {
				recorder.saveRecord();
				recorder.sendStateMessage(2);
			}
			return true;
		}
		return false;
	}
}
