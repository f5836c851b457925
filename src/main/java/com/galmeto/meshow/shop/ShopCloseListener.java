/*
 * Click handler that calls finish on the shop it was given.
 */
package com.galmeto.meshow.shop;

import android.view.View;

final class ShopCloseListener implements View.OnClickListener {

        private Shop shop;

        ShopCloseListener(Shop shop) {
            this.shop = shop;
        }

        @Override
        public void onClick(View v) {
            shop.finish();
        }
    };
