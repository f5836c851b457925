/*
 * Handles the my-live-room button shown to users who are not logged out. Without a network it only
 * shows a toast, and with no token it shows the login popup. Otherwise, a profile sex value of 0
 * opens a web page with the user's tag and token in its query, and any other value opens ChatRoom
 * on the room whose id is the profile tag.
 */
package com.galmeto.meshow.slidemenu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.main.liveroom.ActionWebview;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;

final class MyLiveRoomClickListener implements View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	MyLiveRoomClickListener(LeftMenuFragment f) {
		fragment = f;
	}


	@Override
	public void onClick(View v) {
		if (SettingManager.getInstance().isNetworkConnected()) {
			// An empty or null token is treated as not logged in, independent of isLoggedOut.
			if (TextUtils.isEmpty(SettingManager.getInstance().getToken())) {
				// The popup is only created when none is showing.
				if (!fragment.popupHelper.isShowing()) {
					BuyPopLayout popLay = new BuyPopLayout(fragment.getActivity());
					popLay.clickListener = new LoginClickListener(fragment);
					fragment.popupHelper.setPopLayout(popLay);
					fragment.popupHelper.show();
				}
			} else {
				if (SettingManager.getInstance().getProfileSexValue() == 0) {
					Intent intent = new Intent(fragment.getActivity(), ActionWebview.class);
					// userId and token are appended as the query's two parameters.
					StringBuilder url = new StringBuilder("https://www.live-service.example/m/applyActor/index.php?");
					url.append("userId=");
					url.append(SettingManager.getInstance().getProfileTag());
					url.append("&token=");
					url.append(SettingManager.getInstance().getToken());
					intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", url.toString());
					intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", fragment.getString(R.string.my_liveroom_request));
					fragment.startActivity(intent);
				} else {
					Intent intent = new Intent(fragment.getActivity(), ChatRoom.class);
					// The profile tag serves as the room id.
					intent.putExtra("roomId", SettingManager.getInstance().getProfileTag());
					fragment.startActivity(intent);
				}
			}
		} else {
			ApiUrls.showToastResId(fragment.getActivity(), R.string.kk_error_no_network);
		}
	}
}
