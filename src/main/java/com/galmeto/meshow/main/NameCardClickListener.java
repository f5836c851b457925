/*
 * Click listener that calls enterRoom on the NameCard it holds.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class NameCardClickListener implements View.OnClickListener {
	
	private NameCard card;
	
	NameCardClickListener(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
	public final void onClick(View v) {
		card.enterRoom();
	}
}
