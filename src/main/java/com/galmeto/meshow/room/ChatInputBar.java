/*
 * Drives the room's chat input bar. The constructor looks up the views and wires click, touch and
 * text listeners, most of them small classes that call back into methods here. Speech results go
 * into chatEdit and compressed photos go to the message sender. updateSendButton and
 * resetToRecordButton switch the send button between text mode and record mode, using the button's
 * tag string as the mode marker. Gallery picks and camera shots leave through the room's
 * startActivityForResult and come back only when the room passes them to onActivityResult. release
 * tears down the speech dialog, the helper and the listener fields.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.mode.ChatMessageReceiver;
import com.galmeto.meshow.room.mode.PhotoMsgData;
import com.galmeto.meshow.room.videoplayer.MPAudioTrack;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.util.CompressResult;
import com.galmeto.meshow.util.CompressStatus;
import com.galmeto.meshow.util.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ChatInputBar implements RecognizerDialogListener {
	static final String TAG = ChatInputBar.class.getSimpleName();
	private View.OnTouchListener chatEditTouchListener = new RecordTouchListener(
			this);
	private TextWatcher chatEditWatcher = new ChatEditTextWatcher(this);
	File cameraDir;
	private View barView;
	TextView chatTo;
	EditText chatEdit;
	View rootView;
	View moreView;
	Button sendButton;
	private View privateCheckboxLayout;
	/**
	 * Mirrors the private checkbox image. setChatTarget sets both together, and isPrivateChecked
	 * reads it.
	 */
	boolean privateChecked;
	EmoticonHelper voiceInput;
	VoiceRecorder recorder;
	ChatRoom room;
	RecognizerDialog speechDialog;
	PopupWindow popupWindow;
	/**
	 * Set true by updateSendButton when the profile matches this room. Nothing in this class sets
	 * it back to false, and it gates both record mode and canRecord.
	 */
	boolean recordEnabled; 
	int roomId;
	ChatMessageReceiver messageSender;
	RoomEmoView emoView;
	TextView recordText;
	/**
	 * Target file of the most recent camera capture. openCamera sets it and the 3023 branch of
	 * onActivityResult reads it; it stays null until a capture has been started.
	 */
	File imageFile; 
	private View.OnTouchListener recordTouchListener = new RecordTextTouchListener(
			this);
	ImageView closeButton;
	private View.OnClickListener emoClickListener = new EmotionClickListener(
			this);

	private EmoSelectCallback emoSelectListener = new EmoSelectedListener(this);

	private View.OnClickListener moreClickListener = new MoreClickListener(
			this);

	private View.OnClickListener chatToClickListener = new ChatToClickListener(
			this);

	private View.OnClickListener privateClickListener = new PrivateCheckClickListener(
			this);

	private View.OnClickListener sendClickListener = new SendButtonClickListener(
			this);

	public ChatInputBar(ChatRoom room, View rootView, int roomId) {
		this.room = room;
		this.rootView = rootView;
		this.roomId = roomId;
		this.barView = this.rootView.findViewById(R.id.chat_2bar);
		this.closeButton = (ImageView) this.rootView.findViewById(R.id.record_close);
		// Tab index 2 hides the whole bar (8 is View.GONE, 0 is View.VISIBLE). The check runs only
		// once, at construction.
		if (room.getCurrentTab() == 2) {
			this.rootView.setVisibility(8);
		} else {
			this.rootView.setVisibility(0);
		}

		this.rootView.setOnTouchListener(new ChatBarTouchListener(this));
		this.moreView = this.rootView.findViewById(R.id.moer_view);
		this.sendButton = (Button) this.rootView.findViewById(R.id.send_btn);
		this.recordText = (TextView) this.rootView.findViewById(R.id.record_text);
		this.chatTo = (TextView) this.rootView.findViewById(R.id.chat_to);
		// The send-to-all label and the -1 tag together mark a message to everyone. setChatTarget
		// later replaces both with a member's name and user id.
		this.chatTo.setText(room.getString(R.string.kk_send_to_all));
		this.chatTo.setTag(Integer.valueOf(-1));
		this.emoView = (RoomEmoView) this.rootView
				.findViewById(R.id.emo_view);
		this.emoView.setEmoClickListener(emoSelectListener);
		this.privateCheckboxLayout = this.rootView
				.findViewById(R.id.private_checkbox_layout);
		this.chatEdit = (EditText) this.rootView.findViewById(R.id.chat_edit);
		// A logged-out user sees a login prompt as the hint instead of the default.
		if (SettingManager.getInstance().isLoggedOut()) {
			this.chatEdit.setHint(R.string.kk_speak_after_login);
		}

		this.chatEdit.setOnTouchListener(this.chatEditTouchListener);
		// The record_close button starts speech input; it does not send text.
		this.closeButton.setOnClickListener(new SendClickListener(this));
		
		this.chatEdit.addTextChangedListener(this.chatEditWatcher);
		this.rootView.findViewById(R.id.more_btn).setOnClickListener(
				moreClickListener);
		this.rootView.findViewById(R.id.photo_view).setOnClickListener(
				new PhotoClickListener(this));
		this.rootView.findViewById(R.id.take_photo_view).setOnClickListener(
				new CameraClickListener(this));
		this.rootView.findViewById(R.id.notify_view).setOnClickListener(
				new AnnouncementClickListener(this));
		this.rootView.findViewById(R.id.send_btn).setOnClickListener(
				sendClickListener);
		this.rootView.findViewById(R.id.private_checkbox_layout)
				.setOnClickListener(privateClickListener);
		this.rootView.findViewById(R.id.chat_to).setOnClickListener(
				chatToClickListener);
		this.rootView.findViewById(R.id.emotion_btn).setOnClickListener(
				emoClickListener);
		// Recognition results arrive in onResults on this object. Dismissing the dialog runs
		// DialogDismissListener, which turns audio back on after startVoiceInput muted it.
		this.speechDialog = new RecognizerDialog(room, "appid=YOUR_APP_ID");
		this.speechDialog.setListener(this);
		this.speechDialog
				.setOnDismissListener(new DialogDismissListener(this));
		this.voiceInput = new EmoticonHelper(room);
		// Called once here so the button starts in the mode that matches the profile and the empty
		// edit box.
		this.updateSendButton();
		// mkdirs makes sure the folder exists before openCamera names a file inside it; its return
		// value is ignored.
		this.cameraDir = new File(
				Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		this.cameraDir.mkdirs();
	}

	public final void setMessageSender(ChatMessageReceiver messageSender) {
		this.messageSender = messageSender;
	}

	/**
	 * Chooses the button mode from the profile and the edit box. Example: profile sex value 1 and
	 * profile tag 1234 in room 1234 with an empty box sets recordEnabled, shows more_btn and tags
	 * the button with the record string. In any other room the flag keeps its value, and while it
	 * is false more_btn is hidden and the button shows the send label.
	 */
	public final void updateSendButton() {
		if (1 == SettingManager.getInstance().getProfileSexValue()
				&& this.roomId == SettingManager.getInstance().getProfileTag()) {
			this.recordEnabled = true;
		}

		// While text is typed the anchor's button sends it, in the shown text box.
		if (this.recordEnabled && this.chatEdit.length() == 0) {
			this.rootView.findViewById(R.id.more_btn)
					.setVisibility(0);
			this.sendButton.setText("");
			this.sendButton
					.setTag(room
							.getString(R.string.kk_room_send_record));
			this.sendButton
					.setBackgroundResource(R.drawable.kk_room_record_btn);
		} else {
			this.rootView.findViewById(R.id.more_btn)
					.setVisibility(this.recordEnabled ? 0 : 8);
			this.recordText.setVisibility(8);
			this.chatEdit.setVisibility(0);
			this.sendButton.setText(room.getString(R.string.kk_send));
			this.sendButton.setTag(room.getString(R.string.kk_room_send_text));
			this.sendButton.setBackgroundResource(R.drawable.kk_send_btn);
		}

		// The record text's touch listener is set again on every call, in both modes.
		this.recordText.setOnTouchListener(this.recordTouchListener);
	}

	/**
	 * Asks any app that handles GET_CONTENT for an image. Request code 3021 must match the gallery
	 * case in onActivityResult, and when no app handles the intent the exception is only logged.
	 */
	final void openGallery() {
		String tag = TAG;
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");

		try {
			this.room.startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	final void resetToRecordButton() {
		// Switches back only when recording is allowed and the button is currently in text mode
		// with nothing typed.
		if (this.recordEnabled && this.chatEdit.length() == 0
				&& this.sendButton.getTag().equals(
						room.getString(R.string.kk_room_send_text))) {
			this.sendButton.setTag(room.getString(R.string.kk_room_send_record));
			this.sendButton.setText("");
			this.sendButton.setBackgroundResource(R.drawable.kk_room_record_btn);
			this.recordText.setVisibility(8);
			this.chatEdit.setVisibility(0);
		}

	}

	// true when the name is a real member rather than "send to all"
	final boolean isMemberTarget(String name) {
		return !TextUtils.isEmpty(name)
				&& !this.room.getString(R.string.kk_send_to_all).equals(name);
	}

	/**
	 * Record mode needs both the profile flag and a current tab other than 2.
	 */
	final boolean canRecord(int tab) {
		return this.recordEnabled && tab != 2;
	}

	/**
	 * Stores the target in imageFile before launching, because the 3023 branch of onActivityResult
	 * reads the photo path from there.
	 */
	final void openCamera() {
		String tag = TAG;

		try {
			// The name carries the capture time in milliseconds, so each photo gets its own path.
			File file = new File(this.cameraDir,
					"IMG_" + System.currentTimeMillis() + ".jpg");

			this.imageFile = file;
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The output extra tells the capture app to write the photo to this file URI.
			intent.putExtra("output", Uri.fromFile(file));
			intent.putExtra("return-data", true);
			this.room.startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skipped while the activity is finishing. The dialog ignores outside touches, so only the
	 * sure button, through DialogCloseClickListener, closes it.
	 */
	final void showCivilizationDialog() {
		if (!this.room.isFinishing()) {
			Dialog dialog = new Dialog(room, R.style.Theme_KKDialog);
			dialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(room).inflate(
					R.layout.kk_civilization_dialog, null);
			((Button) view.findViewById(R.id.sure_btn))
					.setOnClickListener(new DialogCloseClickListener(
							this, dialog));
			dialog.setContentView(view);
			dialog.show();
		}

	}

	/**
	 * Does nothing while the active room animates. A logged-out user is sent to login. On a first
	 * chat the civilization dialog is shown once, because the flag is cleared before it appears.
	 * Only when both checks pass are the panels closed, pending messages cleared, audio muted and
	 * the recognizer shown.
	 */
	final void startVoiceInput() {
		if (!((ChatRoom) ChatRoom.activeRoom).isAnimating()) {
			if (SettingManager.getInstance().isLoggedOut()) {
				this.gotoLogin();
			} else if (SettingManager.getInstance().isChatFirst()) {
				SettingManager.getInstance().setChatFirst(false);
				this.showCivilizationDialog();
			} else {
				if (this.emoView.isShown()) {
					this.emoView.hide();
				}

				if (this.moreView.isShown()) {
					this.moreView.setVisibility(8);
				}

				if (this.messageSender != null) {
					this.messageSender.clearMessages();
				}

				// Audio stays muted until the speech dialog's dismiss listener turns it back on.
				MPAudioTrack.disableAudio(true);
				this.speechDialog.setEngine("sms", "", null);
				this.speechDialog.setSampleRate(SpeechConfig.RATE.rate16k);
				this.speechDialog.show();
			}
		}
	}

	/**
	 * Looks up the login activity by class name. If that lookup throws, the method logs and
	 * returns, with the guest limit already cancelled and the room left open. Otherwise it passes
	 * the room id and a return marker, starts login and finishes the room.
	 */
	final void gotoLogin() {
		this.room.cancelGuestLimit();

		Intent intent;
		try {
			intent = new Intent(this.room, 
					Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		intent.putExtra("backClass", "north7star.chatroom");
		new StringBuilder("mRoomId->").append(this.roomId).toString();
		intent.putExtra("roomId", this.roomId);
		this.room.startActivity(intent);
		this.room.finish();
	}

	public final EmoticonHelper getVoiceInput() {
		return this.voiceInput;
	}

	public final View getBarView() {
		return this.barView;
	}

	/**
	 * A null member keeps the current label and tag but still applies the private mode. Only 1
	 * checks the box and any other value unchecks it. The final reset lets the button fall back to
	 * record mode when the box is empty.
	 */
	public final void setChatTarget(RoomMember roomMember, int private_mode) {
		if (this.chatTo != null && roomMember != null) {
			this.chatTo.setText(roomMember.userName);
			this.chatTo.setTag(Integer.valueOf(roomMember.userId));
		}

		ImageView imageView = (ImageView) this.privateCheckboxLayout
				.findViewById(R.id.private_checkbox);
		if (private_mode == 1) {
			this.privateChecked = true;
			imageView.setImageResource(R.drawable.kk_check_img);
		} else {
			this.privateChecked = false;
			imageView.setImageResource(R.drawable.kk_uncheck_img);
		}

		this.resetToRecordButton();
	}

	public final boolean isPrivateChecked() {
		return this.privateChecked;
	}

	/**
	 * Returns true only when it actually hid the panel, which ChatBarTouchListener uses to decide
	 * whether to consume a touch.
	 */
	public final boolean hideEmoIfShown() {
		boolean hidden;
		if (this.emoView != null && this.emoView.isShown()) {
			this.emoView.hide();
			hidden = true;
		} else {
			hidden = false;
		}

		return hidden;
	}

	/**
	 * Same contract as hideEmoIfShown, for the extra panel.
	 */
	public final boolean hideMoreIfShown() {
		boolean hidden;
		if (this.moreView.isShown()) {
			this.moreView.setVisibility(8);
			hidden = true;
		} else {
			hidden = false;
		}

		return hidden;
	}

	/**
	 * Only hides the soft keyboard for chatEdit.
	 */
	public final void promptLogin() {
		ApiUrls.hideKeyboard(this.room, this.chatEdit);
	}

	/**
	 * Always empties the box. The login hint is set only when asked; otherwise the current hint
	 * stays.
	 */
	public final void clearInput(boolean showLoginHint) {
		this.chatEdit.setText("");
		if (showLoginHint) {
			this.chatEdit.setHint(R.string.kk_speak_after_login);
		}

	}

	/**
	 * Dismisses the speech dialog before dropping it, so its window does not outlive the room. The
	 * room reference is cleared only when emoView exists, right after that view is destroyed, and
	 * clearRecorder runs last.
	 */
	public final void release() {
		if (this.speechDialog != null) {
			this.speechDialog.dismiss();
			this.speechDialog = null;
		}

		// Nulling these fields drops only this object's references; views that were already given
		// the listeners still hold them.
		if (this.recordTouchListener != null) {
			this.recordTouchListener = null;
		}

		if (this.emoClickListener != null) {
			this.emoClickListener = null;
		}

		if (this.chatEditTouchListener != null) {
			this.chatEditTouchListener = null;
		}

		if (this.voiceInput != null) {
			this.voiceInput.release();
			this.voiceInput = null;
		}

		if (this.chatEditWatcher != null) {
			this.chatEditWatcher = null;
		}

		if (this.emoView != null) {
			this.emoView.destroy();
			this.room = null;
		}

		this.clearRecorder();
	}

	/**
	 * Only drops the reference. It does not stop a running recording; stopRecord does that.
	 */
	final void clearRecorder() {
		if (this.recorder != null) {
			this.recorder = null;
		}

	}

	/**
	 * Nothing is done when recognition ends or fails.
	 */
	@Override
	public void onEnd(SpeechError error) {
	}

	/**
	 * Joins the text of every result in the batch and appends it to the end of chatEdit, so each
	 * callback adds to what is already typed. An empty batch appends nothing.
	 */
	@Override
	public void onResults(ArrayList results, boolean isLast) {
		StringBuilder builder = new StringBuilder();
		Iterator iterator = results.iterator();

		while (iterator.hasNext()) {
			RecognizerResult result = (RecognizerResult) iterator.next();
			builder.append(result.text);
		}

		this.chatEdit.append(builder);
	}

	// 3021: picked from gallery, 3023: taken with camera
	public final void onActivityResult(int requestCode, Intent data) {
		Uri uri;
		String path;
		// Both branches check the network first and show a toast instead of sending when offline.
		// Any other request code is ignored.
		switch (requestCode) {
		case 3021:
			SettingManager.getInstance();
			if (!SettingManager.isNetworkConnected()) {
				ApiUrls.showToastResId(room,
						R.string.kk_error_no_network);
			} else if (data != null && data.getData() != null) {
				uri = data.getData();
				path = ApiUrls.getPathFromUri(this.room, uri);
				if (path == null) {
					ApiUrls.showToastResId(room,
							R.string.kk_error_file_not_found);
				} else {
					this.compressAndSend(path);
				}
			} else {
				ApiUrls.showToastResId(room,
						R.string.kk_error_file_not_found);
			}
			break;
		case 3023:
			SettingManager.getInstance();
			if (!SettingManager.isNetworkConnected()) {
				ApiUrls.showToastResId(room,
						R.string.kk_error_no_network);
			} else {
				// Relies on openCamera having set imageFile earlier in this instance.
				this.compressAndSend(this.imageFile.getPath());
			}

		}

	}

	/**
	 * Compresses the image and maps the result status to a toast. Only SUCCESS builds a photo
	 * message from the compressed path and its thumbnail and hands it to messageSender, which must
	 * already have been set through setMessageSender. A status other than the four checked here
	 * does nothing.
	 */
	private void compressAndSend(String path) {
		String pathLog = "path==" + path;
		CompressResult result = ImageCompressor.compress(path);
		if (result.status == CompressStatus.FAILED
				|| result.status == CompressStatus.INVALID_FILE) {
			ApiUrls.showToastResId(room,
					R.string.kk_error_file_not_found);
		} else if (result.status == CompressStatus.OUT_OF_MEMORY) {
			ApiUrls.showToastResId(room, R.string.kk_error_oom);
		} else if (result.status == CompressStatus.SUCCESS) {
			PhotoMsgData photo = new PhotoMsgData();
			photo.setFilePath(result.path);
			String tag = TAG;
			String compressLog = "compress path==" + result.path;
			photo.setThumbnail(ImageCompressor.loadThumbnail(result.path, 144));
			this.messageSender.appendMessage(photo);
		}

	}

	/**
	 * Acts only while the recorder is in RECORDING state. It cancels, deletes the partial file and
	 * restores the press-to-record prompt, so nothing is sent.
	 */
	public final void stopRecord() {
		if (this.recorder != null && this.recorder.getState() == RecordState.RECORDING) {
			this.recorder.cancel();
			this.recorder.deleteRecordFile();
			this.recordText.setText(R.string.kk_room_record_press);
		}
	}
}
