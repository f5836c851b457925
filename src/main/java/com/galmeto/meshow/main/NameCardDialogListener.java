/*
 * Handles the photo-source dialog. It checks the sdcard, the login token and the network, and each
 * failed check shows its own toast. When all pass, choice 0 takes a camera photo, choice 1 picks
 * from the gallery and other choices do nothing.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

final class NameCardDialogListener implements DialogInterface.OnClickListener {
	
	private NameCard card;

	NameCardDialogListener(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!SettingManager.getInstance().isSdcardAvailable()) {
			ApiUrls
					.showToastResId(card, R.string.kk_no_sdcard);
		} else if (SettingManager.getInstance().getToken() == null) {
			ApiUrls.showToastResId(card,
							R.string.kk_login_not_yet);
		} else {
			if (!SettingManager.getInstance().isNetworkConnected()) {
				ApiUrls.showToastResId(card,
								R.string.kk_error_no_network);
			} else {
				switch (which) {
				case 0:
					card.takePhotoFromCamera();
					break;
				case 1:
					card.pickPhotoFromGallery();
					break;
				default:
					break;
				}
			}
		}
	}
}
