package com.galmeto.meshow.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;

/**
 * Publishes the typed comment on the shown dynamic. An empty comment is not sent; without a
 * login the login screen opens instead.
 */
final class PublishClickListener implements View.OnClickListener {
	private final MessageDetailed activity;

	PublishClickListener(MessageDetailed activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String content = activity.inputText.getText().toString().trim();
		if (content.length() == 0) {
			return;
		}
		String token = SettingManager.getInstance().getToken();
		if (SettingManager.getInstance().isLoggedOut() || TextUtils.isEmpty(token)) {
			MessageDetailed.startLogin(activity);
			return;
		}
		activity.emoView.setVisibility(View.GONE);
		RequestManager.getInstance().sendGift(SettingManager.getInstance().getProfileTag(), token,
				activity.userInfo.getNewsId(), content);
	}
}
