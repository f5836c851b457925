/*
 * Handles the choice in the photo-source dialog. After dismissing, it checks in order for external
 * storage, a login token and a network connection, and shows a toast for the first one missing.
 * Only when all pass does item 0 start takePhoto and item 1 pickPhoto; other positions do nothing.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private MyNameCardEdit owner;
	
	PhotoSourceDialogListener(MyNameCardEdit activity) {
		owner = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		if(!SettingManager.getInstance().isSdcardAvailable()){
			ApiUrls.showToastResId(owner, R.string.kk_no_sdcard);
		} else if(SettingManager.getInstance().getToken() == null) {
			ApiUrls.showToastResId(owner, R.string.kk_login_not_yet);
		} else if(!SettingManager.getInstance().isNetworkConnected()) {
			ApiUrls.showToastResId(owner, R.string.kk_error_no_network);
		} else {
			switch (whichButton) {
				case 0:
					MyNameCardEdit.takePhoto(owner);
					break;
				case 1:
					MyNameCardEdit.pickPhoto(owner);
					break;
				default:
					break;
			}
		}
	}
}
