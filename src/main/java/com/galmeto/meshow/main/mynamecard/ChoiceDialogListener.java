/*
 * On any click, stores the index fixed at construction as the owner's sex, ignoring the clicked
 * position, then dismisses the dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	private MyNameCardEdit owner;
	private final int choiceIndex;
	
	ChoiceDialogListener(MyNameCardEdit activity, int choiceIdx) {
		owner = activity;
		choiceIndex = choiceIdx;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.nameCardHandler.setSex(choiceIndex);
		dialog.dismiss();
	}
}
