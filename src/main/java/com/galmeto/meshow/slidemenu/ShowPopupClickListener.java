/*
 * Shows the purchase popup with a login button for the my-live-room button in the logged-out
 * header. A tap while a popup is already showing does nothing.
 */
package com.galmeto.meshow.slidemenu;

import android.view.View;

import com.galmeto.meshow.room.poplayout.BuyPopLayout;

final class ShowPopupClickListener implements android.view.View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	ShowPopupClickListener(LeftMenuFragment f) {
		fragment = f;
	}


	@Override
	public void onClick(View paramView) {
		if (!fragment.popupHelper.isShowing()) {
			BuyPopLayout popLay = new BuyPopLayout(fragment.getActivity());
			popLay.clickListener = new LoginClickListener(fragment);
			fragment.popupHelper.setPopLayout(popLay);
			fragment.popupHelper.show();
		}
	}

}
