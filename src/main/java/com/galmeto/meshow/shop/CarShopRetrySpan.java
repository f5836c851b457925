/*
 * Clickable retry text for CarShop's failed first load: it restores the loading view, hides the
 * grid so the next reply counts as a first page again, and asks the adapter for a page.
 */
package com.galmeto.meshow.shop;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;

final class CarShopRetrySpan extends ClickableSpan {
    
    private CarShop carShop;
    
    CarShopRetrySpan(CarShop carShop) {
        this.carShop = carShop;
    }

    @Override
    public final void onClick(View widget) {
        carShop.loadingProgress.setVisibility(View.VISIBLE);
        carShop.loadingInfo.setVisibility(View.VISIBLE);
        carShop.loadingInfo.setText(R.string.kk_loading);
        carShop.loadingView.setVisibility(View.VISIBLE);
        carShop.carGrid.setVisibility(View.GONE);
        carShop.adapter.requestNextPage();
    }  
}
