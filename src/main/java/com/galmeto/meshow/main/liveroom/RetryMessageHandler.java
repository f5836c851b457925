/*
 * Shows CategoryFragment's load errors with a tappable retry, keyed on the message's what value.
 * Value 1 writes the arg1 error string and the retry text into loadingInfo and hides
 * loadingProgress; its link calls refreshCategories. Value 2 does the same in countText and hides
 * loadingCountProgress; its link calls refreshCount. Other values are ignored.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;

final class RetryMessageHandler extends Handler {
	CategoryFragment room;

	RetryMessageHandler(CategoryFragment paramSlideMenu) {
		room = paramSlideMenu;
	}

	@Override
	public final void dispatchMessage(Message paramMessage) {
		if (paramMessage.what == 1) {
			String str1 = room.getString(R.string.kk_please_retry);
			SpannableString localSpannableString1 = new SpannableString(
					room.getString(paramMessage.arg1) + "," + str1);
			String str2 = "length=" + localSpannableString1.length();
			// The link covers the last three characters, e.g. 9 to 12 for a 12-character text; the
			// two branches differ only in their target views and span class.
			localSpannableString1.setSpan(new RetryRoomSpan(this),
					localSpannableString1.length() - 3,
					localSpannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			room.loadingProgress.setVisibility(View.INVISIBLE);
			room.loadingInfo.setText(localSpannableString1);
			room.loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
			room.loadingInfo.setVisibility(View.VISIBLE);
		} else if (paramMessage.what == 2) {
			String str1 = room.getString(R.string.kk_please_retry);
			SpannableString localSpannableString2 = new SpannableString(
					room.getString(paramMessage.arg1) + "," + str1);
			String str2 = "length=" + localSpannableString2.length();
			localSpannableString2.setSpan(new RetryLoginSpan(this),
					localSpannableString2.length() - 3,
					localSpannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			room.countText.setText(localSpannableString2);
			room.countText.setMovementMethod(LinkMovementMethod.getInstance());
			room.loadingCountProgress.setVisibility(View.INVISIBLE);
			room.countText.setVisibility(View.VISIBLE);
		}
	}
}
