/*
 * Click listener that forwards every click to openEditCard on the NameCard it was built with.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	
	private NameCard card;
	
	ActionClickListener(NameCard nameCard){
		card=nameCard;
	}

	@Override
	public final void onClick(View v) {
		card.openEditCard();
	}
}
