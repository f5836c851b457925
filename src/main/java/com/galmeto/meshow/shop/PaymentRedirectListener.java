/*
 * Dialog button handler that closes the dialog and opens the payment methods screen, loaded by
 * class name, passing the VIP shop's room id. If the class cannot be loaded or the intent cannot
 * be built, it prints the error and starts nothing.
 */
package com.galmeto.meshow.shop;

import android.content.DialogInterface;
import android.content.Intent;

final class PaymentRedirectListener implements
    DialogInterface.OnClickListener {
		private VipShop vipShop;

        PaymentRedirectListener(VipShop shop) {
            this.vipShop = shop;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int arg1) {
            dialogInterface.dismiss();
            Intent intent;
            try {
                intent = new Intent(vipShop, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
                intent.putExtra("PaymentMethods.roomid", this.vipShop.roomId);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            vipShop.startActivity(intent);
        }
    }
