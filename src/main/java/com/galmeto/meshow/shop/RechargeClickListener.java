/*
 * Positive-button handler for CarShop's not-enough-money alert; it opens the payment screen with
 * the shop's room id and then dismisses the dialog.
 */
package com.galmeto.meshow.shop;

import android.content.DialogInterface;
import android.content.Intent;

final class RechargeClickListener implements DialogInterface.OnClickListener {
    
    private CarShop carShop;
    
    RechargeClickListener(CarShop carShop) {
        this.carShop = carShop;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int btIdx) {
        Intent intent;
        try {
            // The payment activity is loaded by class name. If loading fails, the trace is printed
            // and the dialog stays open with nothing started.
            intent = new Intent(carShop, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
            intent.putExtra("PaymentMethods.roomid", carShop.roomId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        carShop.startActivity(intent);
        dialogInterface.dismiss();
    }
}
