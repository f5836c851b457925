/*
 * Payment result listener for the VIP shop's pay popup. With no network it shows an error toast
 * and leaves the popup open. With a connection it dismisses the popup and passes the aliPay flag,
 * the user id and the total cost to buyVip.
 */
package com.galmeto.meshow.shop;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.poplayout.PayResultListener;

final class VipPaymentCallback implements PayResultListener {
		private VipShop vipShop;

        VipPaymentCallback(VipShop shop) {
            this.vipShop = shop;
        }

        @Override
        public final void onPay(boolean aliPay, int userId, int totalCost) {
            SettingManager sm = SettingManager.getInstance();
            if(!sm.isNetworkConnected()){
                ApiUrls.showToastResId(this.vipShop, R.string.kk_error_no_network);
            }else{
                this.vipShop.popLayout.dismiss();
                this.vipShop.buyVip(aliPay, userId, totalCost);
            }
        }
    }
