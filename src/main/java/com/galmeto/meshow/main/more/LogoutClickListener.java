/*
 * Starts sign-out from the settings screen. Without a stored token it posts message 1 straight to
 * the fragment's handler, so LogoutHandler clears the account at once. Otherwise it shows a
 * progress dialog and sends a logout request, and SettingFragment.onMessage later closes that
 * dialog and posts the same message.
 */
package com.galmeto.meshow.main.more;

import android.app.ProgressDialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;

/**
 * 注销按钮点击响应
 */
final class LogoutClickListener implements View.OnClickListener {

	private SettingFragment owner;
	
	LogoutClickListener(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(View v) {
		//没有token时直接注销
		if (TextUtils.isEmpty(SettingManager.getInstance().getToken())) {
			Message msg = owner.handler.obtainMessage(1);
			owner.handler.sendMessage(msg);
		} else {
			// show logoutDialog
			owner.logoutDialog = new ProgressDialog(owner.getActivity());
			owner.logoutDialog.setTitle(owner.getString(R.string.app_name));
			owner.logoutDialog.setMessage(owner.getString(R.string.more_setting_logout_ing));
			owner.logoutDialog.show();
			// logout request
			RequestManager.getInstance().logout();
		}
	}
}
