/*
 * Click handler for the follow toggle on a card. A logged-out user, or one with an empty token,
 * gets the buy pop-up. Anyone else sends a cancel-follow or follow request for the card's user
 * while the card's upload dialog shows a matching progress message.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;

final class AttentionClickListener implements View.OnClickListener {
	
	private NameCard card;
	private final ImageView attentionView;

	AttentionClickListener(NameCard nameCard, ImageView view){
		card=nameCard;
		attentionView=view;
	}
	
	@Override
	public final void onClick(View v) {
		if (SettingManager.getInstance().isLoggedOut() || TextUtils.isEmpty(SettingManager
				.getInstance().getToken())) {
			card.showBuyPop();
		} else {
			// The cancel path runs only when the attention view is not visible and the city-match
			// check passes for this user id; every other case sends a follow.
			if (attentionView.getVisibility() != View.VISIBLE 
					&& SettingManager.getInstance().isCityMatch(card.mUserId)) {
				RequestManager.getInstance().cancelFollow(card.mUserId);				
				card.mUploadDialog.setMessage(card.getString(R.string.kk_cancel_attention_ing));
			} else {				
				card.mUploadDialog.setMessage(card.getString(R.string.kk_add_attention_ing));
				RequestManager.getInstance().followUser(card.mUserId);
			}
			card.mUploadDialog.show();
		}
	}
}
