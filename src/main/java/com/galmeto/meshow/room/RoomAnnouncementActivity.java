/*
 * Lets the user edit a room's notice and send it to the open room. onCreate builds the edit box,
 * the count text and the send button in code, then fills in the notice from the intent. onClick
 * checks the length and sends through the active ChatRoom's message manager before closing.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

/**
 * Edits the room's notice (at most 50 characters, the counter shows what is left) and sends it
 * to the room.
 */
public class RoomAnnouncementActivity extends Activity implements View.OnClickListener {
	TextView leftCountText;
	EditText noticeEdit;
	int roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The room id defaults to 0 when the extra is absent.
		roomId = getIntent().getIntExtra("com.galmeto.meshow.room.RoomAannouncementActivity.roomId", 0);
		String notice = getIntent().getStringExtra("com.galmeto.meshow.room.RoomAannouncementActivity.roomAnnouncement");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		noticeEdit = new EditText(this);
		noticeEdit.setId(R.id.notice_edit);
		leftCountText = new TextView(this);
		leftCountText.setId(R.id.notice_left);
		// The watcher is added before setText below, so it also sees the initial notice.
		noticeEdit.addTextChangedListener(new AnnouncementTextWatcher(this));
		Button send = new Button(this);
		send.setId(R.id.notice_send);
		send.setText(R.string.kk_send);
		send.setOnClickListener(this);
		layout.addView(noticeEdit);
		layout.addView(leftCountText);
		layout.addView(send);
		setContentView(layout);
		// A missing notice or the literal string "null" starts the editor empty.
		noticeEdit.setText(notice == null || "null".equals(notice) ? "" : notice);
	}

	@Override
	public void onClick(View v) {
		String text = noticeEdit.getText().toString().trim();
		// The check runs on the trimmed text: 51 characters shows a toast and keeps the editor
		// open.
		if (text.length() > 50) {
			ApiUrls.showToastResId(this, R.string.kk_room_notice_too_long);
			return;
		}
		// Without an active ChatRoom or its message manager nothing is sent, but the editor still
		// closes.
		if (ChatRoom.activeRoom instanceof ChatRoom && ((ChatRoom) ChatRoom.activeRoom).getMessageManager() != null) {
			((ChatRoom) ChatRoom.activeRoom).getMessageManager().sendMessage(ApiUrls.buildNoticeMsg(text));
		}
		finish();
	}
}
