/*
 * Opens ResetPassword only when a password is stored and getOpenPlatform returns -1. Otherwise it
 * shows the login hint toast if logged out, and does nothing if logged in. SettingFragment also
 * hides this item whenever getOpenPlatform is not -1.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

/**
 * 重置密码按钮点击监听
 */
final class ResetPwdClickListener implements View.OnClickListener {

	private SettingFragment owner;
	
	ResetPwdClickListener(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(SettingManager.getInstance().getPassword())
				&& SettingManager.getInstance().getOpenPlatform() == -1) {
			Intent changePwdIntent = new Intent(owner.getActivity(),
					ResetPassword.class);
			owner.startActivity(changePwdIntent);
		} else {
			if (SettingManager.getInstance().isLoggedOut()) {
				ApiUrls.showToast(owner.getActivity(),
						owner.getString(R.string.login_dialog_hint));
			}
		}
	}
}
