/*
 * Click handler that sends the user back to the main content by calling showContent on the host
 * MainActivity; it does nothing when the fragment has no activity or another activity hosts it.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

final class BackToMainListener implements View.OnClickListener {

	private NameCardFragment fragment;
	
	BackToMainListener(NameCardFragment fg) {
		fragment = fg;
	}
	
	@Override
	public final void onClick(View v) {
		if(fragment.getActivity() == null || !(fragment.getActivity() instanceof MainActivity))
			return;
		((MainActivity)fragment.getActivity()).showContent();
	}

}
