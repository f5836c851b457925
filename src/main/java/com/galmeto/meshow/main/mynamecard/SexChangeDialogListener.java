/*
 * Confirms a sex change by reading the sex already stored in nameCardHandler. It shows the man
 * icon for 1 and the women icon for any other value, then calls updateSex with true.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.R;

final class SexChangeDialogListener implements DialogInterface.OnClickListener {
	private MyNameCardEdit owner;
	
	SexChangeDialogListener(MyNameCardEdit activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int sex = owner.nameCardHandler.getSex();
		String s = "change sex to ->" + sex;
		int resId;
		if(sex == 1) {
			resId = R.drawable.kk_sex_icon_man;
		} else {
			resId = R.drawable.kk_sex_icon_women;
		}
		owner.sexIcon.setImageResource(resId);
		MyNameCardEdit.updateSex(owner, true);
	}

}
