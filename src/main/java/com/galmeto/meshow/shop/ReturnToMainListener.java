/*
 * Back button handler for the shop fragment. When the fragment is attached to a MainActivity, it
 * calls showContent on it; when the fragment is detached or has another host, the tap does
 * nothing.
 */
package com.galmeto.meshow.shop;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

final class ReturnToMainListener implements View.OnClickListener {
        private ShopTabFragment fragment;
        ReturnToMainListener(ShopTabFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if(this.fragment.getActivity()!=null && this.fragment.getActivity() instanceof MainActivity)
                MainActivity.class.cast(this.fragment.getActivity()).showContent();
        }
    }
