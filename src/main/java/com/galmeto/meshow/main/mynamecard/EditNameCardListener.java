/*
 * Click handler that opens the MyNameCardEdit screen, launching it through the fragment so the
 * fragment's host activity starts it.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.view.View;

final class EditNameCardListener implements View.OnClickListener {

	private NameCardFragment fragment;
	
	EditNameCardListener(NameCardFragment fg) {
		fragment = fg;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), MyNameCardEdit.class);
		fragment.startActivity(intent);
	}

}
