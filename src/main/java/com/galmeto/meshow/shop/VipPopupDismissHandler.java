/*
 * When the popup window it is attached to is dismissed, sets the VIP shop's buyArrow image back to
 * the kk_buy_vip_up drawable.
 */
package com.galmeto.meshow.shop;

import android.widget.PopupWindow;

import com.galmeto.meshow.R;

final class VipPopupDismissHandler implements
    PopupWindow.OnDismissListener {
        private VipShop vipShop;

        VipPopupDismissHandler(VipShop shop) {
            this.vipShop = shop;
        }

        @Override
        public void onDismiss() {
            this.vipShop.buyArrow.setImageResource(R.drawable.kk_buy_vip_up);
        }
    }
