package com.galmeto.meshow.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The line under the video naming this week's gift stars of the room's anchor; hidden when the
 * room sent none.
 */
public class WeeklyGiftStartView extends TextView {
	public WeeklyGiftStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setGiftInfo(String actorName, String giftStarInfo) {
		if (TextUtils.isEmpty(giftStarInfo)) {
			reset();
			return;
		}
		setText(actorName + ": " + giftStarInfo);
		setVisibility(View.VISIBLE);
	}

	public final void reset() {
		setText(null);
		setVisibility(View.GONE);
	}
}
