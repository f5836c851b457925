/*
 * Handles the choice from the name-card photo dialog: after dismissing the dialog it checks
 * preconditions and then asks the fragment to take or pick a photo.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

final class NameCardChoiceListener implements DialogInterface.OnClickListener {

	private NameCardFragment fragment;
	
	NameCardChoiceListener(NameCardFragment fg) {
		fragment = fg;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	// Checks run in order (storage, then login token, then network), and only the first
    	// failing one is shown as a toast; no photo action starts unless all pass.
    	if(!SettingManager.getInstance().isSdcardAvailable()) {
    		ApiUrls.showToastResId(fragment.getActivity(), R.string.kk_no_sdcard);
    	} else if(SettingManager.getInstance().getToken() == null) {
    		ApiUrls.showToastResId(fragment.getActivity(), R.string.kk_login_not_yet);
    	} else if(!SettingManager.getInstance().isNetworkConnected()){
    		ApiUrls.showToastResId(fragment.getActivity(), R.string.kk_error_no_network);
    	} else {
    		// Item 0 takes a photo, item 1 picks one; any other index does nothing.
    		switch(which) {
    		case 0:
        		fragment.takePhoto();
        		break;
    		case 1:
        		fragment.pickPhoto();
        		break;
    		}
    	}
	}

}
