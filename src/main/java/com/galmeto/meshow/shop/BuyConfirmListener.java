/*
 * Handles the OK button of the car purchase dialog. It closes the dialog, shows the shop's shared
 * progress dialog with a buying message, and sends a purchase request for the chosen car through
 * the request manager singleton.
 */
package com.galmeto.meshow.shop;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

final class BuyConfirmListener implements
    DialogInterface.OnClickListener {
		private CarBuyClickListener buyListener;
        
        /**
         * The car is captured when the dialog is built, so the request uses the car named in the
         * dialog message even if the list changes later.
         */
        private final Car car;

        BuyConfirmListener(CarBuyClickListener listener, Car car) {
            buyListener = listener;
            this.car = car;
            
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int arg1) {
            dialogInterface.dismiss();
            buyListener.adapter.shop.progressDialog.setTitle(R.string.app_name);
            buyListener.adapter.shop.progressDialog.setMessage(buyListener.adapter.shop.getString(R.string.kk_buying));
            buyListener.adapter.shop.progressDialog.show();
            RequestManager.getInstance().bubCar(this.car.id);
        }
    }
