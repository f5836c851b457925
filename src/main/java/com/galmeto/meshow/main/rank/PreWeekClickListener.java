/*
 * Forwards a click on the previous-week tab to the fragment's selectPreWeek, which switches the
 * week list and reloads.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class PreWeekClickListener implements View.OnClickListener {
    private RankFragment fragment;

    PreWeekClickListener(RankFragment rankFragment) {
        this.fragment = rankFragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.selectPreWeek();
    }
}
