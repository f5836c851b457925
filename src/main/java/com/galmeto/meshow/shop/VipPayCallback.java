/*
 * Receives the payment choice from a pay popup in the VIP shop. Without a network connection it
 * only shows a toast and leaves the popup open; otherwise it closes the popup and passes the pay
 * method, user id and total cost to buyVip.
 */
package com.galmeto.meshow.shop;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.poplayout.PayResultListener;

final class VipPayCallback implements PayResultListener {
    
    private VipShop vipShop;

    VipPayCallback(VipShop shop) {
        this.vipShop = shop;
    }

    @Override
    public final void onPay(boolean aliPay, int userId, int totalCost) {
        SettingManager sm = SettingManager.getInstance();
        if (!sm.isNetworkConnected()) {
            ApiUrls.showToastResId(this.vipShop, R.string.kk_error_no_network);
        } else {
            this.vipShop.popLayout.dismiss();
            this.vipShop.buyVip(aliPay, userId, totalCost);
        }
    }
}
