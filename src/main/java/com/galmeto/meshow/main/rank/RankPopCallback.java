/*
 * Applies a choice from the ranking menu, where items 0 to 3 match rankType 0 to 3. For these
 * items the title gets the chosen ranking's name, and the rest of the work runs only when the
 * ranking changes. In that case all four tab indices go back to 0, dirty is set, and the matching
 * layout and indicator are shown. If online, the loading state is posted and the select method for
 * the reset index is called. That method passes its already-selected check because of dirty,
 * slides the indicator to slot 0 and calls loadRankData.
 */
package com.galmeto.meshow.main.rank;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.room.poplayout.OnItemSelectListener;

final class RankPopCallback implements OnItemSelectListener {
    private RankFragment fragment;
    private final TextView title;
    private final View clickView;

    RankPopCallback(RankFragment rankFragment, TextView textView, View view) {
        this.fragment = rankFragment;
        this.title = textView;
        this.clickView = view;
    }

    @Override
    public final void onItemSelected(int i) {
        // E.g. switching from rankType 2 to item 1: richTimeIndex becomes 0 and dirty true.
        // selectDayTab then runs with rankType 1, passes its check because dirty is set, slides
        // the time indicator to slot 0, and loadRankData requests getRankList(1, 0).
        switch (i) {
        case 0:
            this.title.setText(R.string.tab_title_startop);
            // Only a change of ranking resets the four tab indices to 0, shows new views and
            // reloads. Picking the current ranking again changes nothing.
            if (this.fragment.rankType != 0) {
                this.fragment.richTimeIndex = 0;
                this.fragment.weekRichIndex = 0;
                this.fragment.weekStarIndex = 0;
                this.fragment.startTimeIndex = 0;
                // dirty makes the select method called below reload although its tab index did not
                // change; loadRankData clears it again.
                this.fragment.dirty = true;
                this.fragment.rankType = 0;
                this.fragment.rankLayout.setVisibility(View.VISIBLE);
                this.fragment.giftLayout.setVisibility(View.GONE);
                this.fragment.tab1Indicator.setVisibility(View.VISIBLE);
                this.fragment.tab2Indicator.setVisibility(View.GONE);
                SettingManager.getInstance();
                // Offline, only the no-network notice is shown; dirty stays set, so the next tab
                // tap loads even on the same tab.
                if (!SettingManager.isNetworkConnected()) {
                    Message message = this.fragment.handler.obtainMessage(2);
                    message.arg1 = R.string.kk_error_no_network;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message);
                    }
                } else {
                    // The loading state is posted first; the select method below then shows
                    // loading text again while its request runs.
                    Message message2 = this.fragment.handler.obtainMessage(1);
                    message2.arg1 = R.string.kk_loading;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message2);
                    }
                    // Since startTimeIndex was set to 0 above, this reaches selectDayTab.
                    switch (this.fragment.startTimeIndex) {
                    case 0:
                        this.fragment.selectDayTab();
                        break;
                    case 1:
                        this.fragment.selectWeekTab();
                        break;
                    case 2:
                        this.fragment.selectMonthTab();
                        break;
                    case 3:
                        this.fragment.selectAllTab();
                        break;
                    }
                }
            }
            break;
        // Rich ranking: same steps as item 0, with richTimeIndex choosing the time tab.
        case 1:
            this.title.setText(R.string.tab_title_richtop);
            if (this.fragment.rankType != 1) {
                this.fragment.richTimeIndex = 0;
                this.fragment.weekRichIndex = 0;
                this.fragment.weekStarIndex = 0;
                this.fragment.startTimeIndex = 0;
                this.fragment.dirty = true;
                this.fragment.rankType = 1;
                this.fragment.rankLayout.setVisibility(View.VISIBLE);
                this.fragment.giftLayout.setVisibility(View.GONE);
                this.fragment.tab1Indicator.setVisibility(View.VISIBLE);
                this.fragment.tab2Indicator.setVisibility(View.GONE);
                SettingManager.getInstance();
                if (!SettingManager.isNetworkConnected()) {
                    Message message3 = this.fragment.handler.obtainMessage(2);
                    message3.arg1 = R.string.kk_error_no_network;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message3);
                    }
                } else {
                    Message message4 = this.fragment.handler.obtainMessage(1);
                    message4.arg1 = R.string.kk_loading;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message4);
                    }
                    switch (this.fragment.richTimeIndex) {
                    case 0:
                        this.fragment.selectDayTab();
                        break;
                    case 1:
                        this.fragment.selectWeekTab();
                        break;
                    case 2:
                        this.fragment.selectMonthTab();
                        break;
                    case 3:
                        this.fragment.selectAllTab();
                        break;
                    }
                }
            }
            break;
        // Gift rankings show the gift layout and the week indicator and select a week tab instead
        // of a time tab.
        case 2:
            this.title.setText(R.string.tab_title_weekstar);
            if (this.fragment.rankType != 2) {
                this.fragment.richTimeIndex = 0;
                this.fragment.weekRichIndex = 0;
                this.fragment.weekStarIndex = 0;
                this.fragment.startTimeIndex = 0;
                this.fragment.dirty = true;
                this.fragment.rankType = 2;
                this.fragment.rankLayout.setVisibility(View.GONE);
                this.fragment.giftLayout.setVisibility(View.VISIBLE);
                this.fragment.tab2Indicator.setVisibility(View.VISIBLE);
                this.fragment.tab1Indicator.setVisibility(View.GONE);
                SettingManager.getInstance();
                if (!SettingManager.isNetworkConnected()) {
                    Message message5 = this.fragment.handler.obtainMessage(2);
                    message5.arg1 = R.string.kk_error_no_network;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message5);
                    }
                } else {
                    Message message6 = this.fragment.handler.obtainMessage(1);
                    message6.arg1 = R.string.kk_loading;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message6);
                    }
                    switch (this.fragment.weekStarIndex) {
                    case 0:
                        this.fragment.selectNowWeek();
                        break;
                    case 1:
                        this.fragment.selectPreWeek();
                        break;
                    }
                }
            }
            break;
        // Same as item 2 with rankType 3, whose week tab is stored in weekRichIndex.
        case 3:
            this.title.setText(R.string.tab_title_weekrich);
            if (this.fragment.rankType != 3) {
                this.fragment.richTimeIndex = 0;
                this.fragment.weekRichIndex = 0;
                this.fragment.weekStarIndex = 0;
                this.fragment.startTimeIndex = 0;
                this.fragment.dirty = true;
                this.fragment.rankType = 3;
                this.fragment.rankLayout.setVisibility(View.GONE);
                this.fragment.giftLayout.setVisibility(View.VISIBLE);
                this.fragment.tab2Indicator.setVisibility(View.VISIBLE);
                SettingManager.getInstance();
                if (!SettingManager.isNetworkConnected()) {
                    Message message7 = this.fragment.handler.obtainMessage(2);
                    message7.arg1 = R.string.kk_error_no_network;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message7);
                    }
                } else {
                    Message message8 = this.fragment.handler.obtainMessage(1);
                    message8.arg1 = R.string.kk_loading;
                    if (this.fragment.handler != null) {
                        this.fragment.handler.sendMessage(message8);
                    }
                    switch (this.fragment.weekRichIndex) {
                    case 0:
                        this.fragment.selectNowWeek();
                        break;
                    case 1:
                        this.fragment.selectPreWeek();
                        break;
                    }
                }
            }
            break;
        }
        // The popup closes for every item, including a repeat of the current ranking.
        this.fragment.popLayout.dismiss();
    }
}
