/*
 * Reacts to a tap on a buy button in the car list and picks one of three outcomes. With no network
 * it shows a toast; when the user is logged out it shows a login popup; otherwise it shows a
 * confirmation dialog for the tapped car. The adapter supplies the context, the shop activity and
 * the car list. The button's tag, set when the adapter binds the row, carries the car's position.
 */
package com.galmeto.meshow.shop;

import android.app.AlertDialog;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;

final class CarBuyClickListener implements View.OnClickListener {
		/**
		 * The dialog and login listeners created here reach the shop and its popup through this
		 * reference.
		 */
		final CarListAdapter adapter;

        CarBuyClickListener(CarListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            SettingManager sm = SettingManager.getInstance();
            if(!sm.isNetworkConnected()){
                ApiUrls.showToast(this.adapter.context, this.adapter.shop.getString(R.string.kk_error_no_network));
            }else if(sm.isLoggedOut()){
                // Nothing happens while a popup is already showing, so repeated taps don't replace
                // it.
                if(! this.adapter.shop.popLayout.isShowing()){
                    BuyPopLayout buyPopLayout = new BuyPopLayout(this.adapter.shop);
                    buyPopLayout.clickListener = new CarLoginListener(this);
                    this.adapter.shop.popLayout.setPopLayout(buyPopLayout);
                    this.adapter.shop.popLayout.show();
                }
            }else{
                int car_index = (Integer) (v.getTag());
                // Guards against a tag that no longer fits the list after it was cleared or
                // shrank; a tap out of range does nothing.
                if(car_index >= 0 && car_index < this.adapter.cars.size()){
                    Car car = (Car)this.adapter.cars.get(car_index);
                    if(car != null){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this.adapter.context);
                        dialog.setTitle(R.string.kk_sure_to_buy);
                        dialog.setMessage(this.adapter.shop.getString(R.string.kk_buy_car_msg, car.name, car.price));
                        dialog.setPositiveButton(R.string.kk_ok, new BuyConfirmListener(this, car));
                        dialog.setNegativeButton(R.string.kk_cancel, null);
                        dialog.create().show();                        
                    }
                }
            }
        }
    }
