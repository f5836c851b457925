/*
 * Handles taps on the account-binding item of the settings screen. With no network it shows a
 * no-network toast; with network but logged out it shows the login hint toast; otherwise it starts
 * BindActivity from the owning SettingFragment.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

/**
 * 账号绑定按钮点击监听
 */
final class BindClickListener implements View.OnClickListener {

	/**
	 * Fragment that supplies the context for toasts, string lookups and starting the activity.
	 */
	private SettingFragment owner;
	
	BindClickListener(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(View v) {
		if(SettingManager.getInstance().isNetworkConnected())
		{
			if (SettingManager.getInstance().isLoggedOut()) {
					ApiUrls.showToast(owner.getActivity(),
							owner.getString(R.string.login_dialog_hint));
				}
			 else {
					Intent changePwdIntent = new Intent(owner.getActivity(),
							BindActivity.class);
					owner.startActivity(changePwdIntent);
			}
		}
		else
		{
			ApiUrls.showToastResId(owner.getActivity(),R.string.kk_error_no_network);
		}
	}
}
