/*
 * Turns the fragment's status messages into view states: what 1 shows the progress bar with a
 * text, what 2 a plain notice with lists and progress hidden, and what 3 an error followed by a
 * retry text whose end is clickable. In every shown sender, arg1 carries a string resource id. It
 * reads the fragment's views directly, so messages must arrive while those views are set.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;

final class RankHandler extends Handler {
    RankFragment fragment;

    RankHandler(RankFragment rankFragment) {
        this.fragment = rankFragment;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.fragment.rankList.setVisibility(View.GONE);
            this.fragment.giftList.setVisibility(View.GONE);
            this.fragment.progressBar.setVisibility(View.VISIBLE);
            this.fragment.errorInfo.setVisibility(View.VISIBLE);
            this.fragment.errorInfo.setText(msg.arg1);
            break;
        case 2:
            this.fragment.progressBar.setVisibility(View.INVISIBLE);
            this.fragment.rankList.setVisibility(View.GONE);
            this.fragment.giftList.setVisibility(View.GONE);
            this.fragment.errorInfo.setVisibility(View.VISIBLE);
            this.fragment.errorInfo.setText(msg.arg1);
            break;
        case 3:
            this.fragment.rankList.setVisibility(View.GONE);
            this.fragment.giftList.setVisibility(View.GONE);
            this.fragment.progressBar.setVisibility(View.INVISIBLE);
            this.fragment.errorInfo.setVisibility(View.VISIBLE);
            String piease = this.fragment.getString(R.string.kk_please_retry);
            String texta = this.fragment.getString(msg.arg1);
            // Error and retry texts are joined with a comma; the span covers the last three
            // characters, e.g. 17 to 20 of a 20-character string, and its click reloads through
            // RankRetrySpan.
            SpannableString spanString = new SpannableString(texta + "," + piease);
            String.valueOf("length=" + spanString.length());
            // the last three characters act as a clickable retry link
            spanString.setSpan(new RankRetrySpan(this), spanString.length() - 3, spanString.length(), 33);
            this.fragment.errorInfo.setText(spanString);
            // LinkMovementMethod lets taps on the TextView reach the clickable span.
            this.fragment.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        }
    }
}
