/*
 * Retry button of the login error dialog: it shows progress and repeats the last login according
 * to loginType.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

import com.galmeto.meshow.manager.RequestManager;

final class UserLoginRetryListener implements DialogInterface.OnClickListener {
	private UserLogin activity;
	
	UserLoginRetryListener(UserLogin activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showProgress();
		if (activity.loginType == UserLogin.USER_LOGIN) {
			String account = activity.accountEdit.getText().toString();
			String pwd = activity.pwdEdit.getText().toString();
			RequestManager.getInstance().sendLoginByAccount(account, pwd);
		} 
		else if(activity.loginType == UserLogin.WEIBO_LOGIN){
			// For Weibo and QQ, the login object stored by the matching button click is asked to
			// complete its login again.
			activity.weiboLogin.onLoginComplete();
		}else if(activity.loginType == UserLogin.QQ_LOGIN){
			activity.qqLoginManager.onLoginComplete();
		}
	}
}
