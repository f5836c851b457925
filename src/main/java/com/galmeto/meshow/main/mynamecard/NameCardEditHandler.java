package com.galmeto.meshow.main.mynamecard;

import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.UserProfile;

/**
 * Holds the sex being chosen in MyNameCardEdit and sends a changed nickname to the server.
 */
final class NameCardEditHandler {
	private int sex;

	NameCardEditHandler(int sex) {
		this.sex = sex;
	}

	final void setSex(int sex) {
		this.sex = sex;
	}

	final int getSex() {
		return sex;
	}

	final void updateNickName(String nickName) {
		UserProfile profile = MyNameCardEdit.newUpdate();
		profile.setNickName(nickName);
		RequestManager.getInstance().updateMyProfile(profile);
	}
}
