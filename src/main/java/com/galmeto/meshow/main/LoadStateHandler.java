/*
 * Handler that switches a UserCars screen between its loading and error states. Message 1 hides
 * the list and shows the progress bar with a loading text. Message 3 shows an error built from the
 * string resource in arg1, with a RetryClickSpan on its end. Other message types change nothing on
 * screen.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import com.galmeto.meshow.R;

final class LoadStateHandler extends Handler
{

	UserCars cars = null;

	LoadStateHandler(UserCars cars)
	{
		this.cars = cars;
	}

	public final void dispatchMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			// loading
			this.cars.listView.setVisibility(8);
			this.cars.progressBar.setVisibility(0);
			this.cars.errorText.setVisibility(0);
			this.cars.errorText.setText(R.string.kk_loading);
			break;
		case 3:
			// error text with a clickable retry link at its end
			this.cars.listView.setVisibility(8);
			this.cars.progressBar.setVisibility(8);
			this.cars.errorText.setVisibility(0);
			String localString3 = this.cars
					.getString(R.string.kk_please_retry);
			String localString4 = this.cars.getString(msg.arg1) + ","
					+ localString3;
			SpannableString localSpannableString = new SpannableString(
					localString4);
			int i2 = localSpannableString.length();
			String str = this.cars.TAG;
			String localStringBuilder = "length=" + i2;
			RetryClickSpan localRetryClickSpan = new RetryClickSpan(this);
			// The span covers the last three characters, e.g. positions 17 to 20 of a 20-character
			// text; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
			int i3 = localSpannableString.length() - 3;
			int i4 = localSpannableString.length();
			localSpannableString.setSpan(localRetryClickSpan, i3, i4, 33);
			this.cars.errorText.setText(localSpannableString);
			// Without LinkMovementMethod, taps on the text would not reach the span's onClick.
			this.cars.errorText.setMovementMethod(LinkMovementMethod
					.getInstance());
			break;
		default:
			String str2 = this.cars.TAG;
			String str3 = "undefine msg type->" + msg.what;
			break;
		}
	}
}
