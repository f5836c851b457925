/*
 * Clickable retry link inside the error text: a tap calls loadRankData on the handler's fragment
 * to request the current ranking again.
 */
package com.galmeto.meshow.main.rank;

import android.text.style.ClickableSpan;
import android.view.View;

final class RankRetrySpan extends ClickableSpan {
    private RankHandler handler;

    RankRetrySpan(RankHandler rankHandler) {
        this.handler = rankHandler;
    }

    @Override
    public final void onClick(View widget) {
        RankFragment fragment = this.handler.fragment;
        fragment.loadRankData();
    }
}
