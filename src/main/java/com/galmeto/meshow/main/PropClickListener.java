/*
 * Click on a prop icon starts a set-default request for that prop through RequestManager and shows
 * the adapter's progress dialog until a reply arrives.
 */
package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.NotificationInfo;

final class PropClickListener implements View.OnClickListener {

	private PropsAdapter2 adapter;

	PropClickListener(PropsAdapter2 propsAdapter) {
		adapter = propsAdapter;
	}

	@Override
	public final void onClick(View view) {
		// Acts only when the list owner matches the current profile tag and the entry has a
		// nonzero timestamp and status 2. A positive count is sent to setDefaultCar; otherwise a
		// positive level is sent to queryMoneyEx.
		if (adapter.ownerId == SettingManager.getInstance().getProfileTag()) {
			NotificationInfo notificationInfo = (NotificationInfo) view.getTag();
			if (notificationInfo.timestamp != 0L
					&& notificationInfo.status == 2) {
				if (notificationInfo.count > 0) {
					adapter.progressDialog.setMessage(adapter.context
							.getString(R.string.kk_name_card_set_default_car));
					adapter.progressDialog.show();
					RequestManager.getInstance().setDefaultCar(
							notificationInfo.count);
				} else if (notificationInfo.level > 0) {
					adapter.progressDialog
							.setMessage(adapter.context
									.getString(R.string.kk_name_card_set_default_luck_id));
					adapter.progressDialog.show();
					RequestManager.getInstance().queryMoneyEx(
							notificationInfo.level);
				}
			}
		}
	}

}
