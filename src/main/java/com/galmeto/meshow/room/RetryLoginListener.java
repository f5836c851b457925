package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;

/**
 * Retry on the failed login dialog logs in again the way the room did: by token, or with the
 * saved account and password for login type -2.
 */
final class RetryLoginListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;

	RetryLoginListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (room.loadingDialog != null) {
			room.loadingDialog.setMessage(room.getString(R.string.kk_logining));
			room.loadingDialog.show();
		}
		SettingManager setting = SettingManager.getInstance();
		if (setting.getLoginType() != -2) {
			RequestManager.getInstance().sendLoginByType(setting.getLoginType(), setting.getUid());
		} else {
			RequestManager.getInstance().sendLoginByAccount(setting.getAccount(), setting.getPassword());
		}
	}
}
