/*
 * Completes sign-out when it receives message 1. It clears the saved account, brings MainActivity
 * back with FLAG_ACTIVITY_CLEAR_TOP, and stops the fragment's event-bus listener; other message
 * codes only reach the base handler.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.util.EventBus;

/**
 * 登出handler
 */
final class LogoutHandler extends Handler{

	private SettingFragment owner;
	
	LogoutHandler(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			SettingManager.getInstance().clearAccount();
			Intent intent = new Intent(owner.getActivity(),
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			owner.startActivity(intent);
			// The null check and reset keep unregistering to one call, since
			// SettingFragment.onDestroy unregisters the same token.
			if (owner.listenerToken != null) {
				EventBus.getInstance().unregister(owner.listenerToken);
				owner.listenerToken = null;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
