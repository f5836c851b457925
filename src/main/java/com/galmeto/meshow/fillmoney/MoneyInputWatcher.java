/*
 * Watches the custom-amount field of a NumberGridAdapter. Before each edit it stores the trimmed
 * text; after the edit, when the text changed and no grid item has been touched, it clears the
 * highlighted grid item.
 */
package com.galmeto.meshow.fillmoney;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.meshow.R;

public final class MoneyInputWatcher implements TextWatcher {

    private NumberGridAdapter owner;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        owner.lastInput = owner.inputEdit.getText().toString().trim();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String now = s.toString();
        // userPicked is set by MoneyItemTouchListener, so once a grid item is touched this watcher
        // no longer changes anything.
        if (owner.userPicked || owner.lastInput.equals(now)) {
            return;
        }

        for (int i = 0; i < owner.amountValues.length; i++) {
            if (now == owner.amountValues[i]) {
                continue;
            }
            // The first pass resets the item to the normal background and black text and drops it,
            // so later passes find null and do nothing.
            if (owner.selectedView != null) {
                owner.selectedView
                        .setBackgroundResource(R.drawable.kk_fill_money_item_n);
                owner.selectedView.setTextColor(owner.context.getResources()
                        .getColor(R.color.kk_app_color_black));
                owner.selectedView = null;
            }
        }

    }

    public MoneyInputWatcher(NumberGridAdapter owner) {
        this.owner = owner;
    }
}
