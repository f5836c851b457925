/*
 * Highlights the touched amount item of a NumberGridAdapter, resets the previously highlighted
 * one, and marks the adapter as user-picked so MoneyInputWatcher stops reacting.
 */
package com.galmeto.meshow.fillmoney;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

final class MoneyItemTouchListener implements View.OnTouchListener {
    private final TextView itemView;
    private NumberGridAdapter owner;

    MoneyItemTouchListener(NumberGridAdapter owner, TextView itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.userPicked = true;
        if (owner.selectedView != null) {
            owner.selectedView
                    .setBackgroundResource(R.drawable.kk_fill_money_item_n);
            owner.selectedView.setTextColor(owner.context.getResources()
                    .getColor(R.color.kk_app_color_black));
        }
        owner.selectedView = itemView;

        itemView.setBackgroundResource(R.drawable.kk_fill_money_item_p);
        itemView.setTextColor(owner.context.getResources().getColor(
                android.R.color.white));
        // Returning false leaves the touch unconsumed, so the view's normal handling, such as its
        // click, still runs.
        return false;
    }
}
