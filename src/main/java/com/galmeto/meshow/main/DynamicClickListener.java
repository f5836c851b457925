/*
 * Opens UserDynamicList for the card's user, passing the whole userInfo as a serializable extra,
 * but only when the user's news id is positive; otherwise a short toast is shown.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.UserDynamicList;

final class DynamicClickListener implements View.OnClickListener {
	
	private NameCard card;
	
	DynamicClickListener(NameCard nameCard) {
		card = nameCard;
	}
	
	@Override
	public final void onClick(View v) {
		// A news id of zero or below takes the toast branch instead of opening the list.
		if (card.userInfo.getNewsId() > 0) {
			Intent intent2Dynamic = new Intent(card,
					UserDynamicList.class);
			Bundle bd = new Bundle();
			bd.putSerializable("userinfo", card.userInfo);
			intent2Dynamic.putExtras(bd);
			card.startActivity(intent2Dynamic);
		} else {
			Toast.makeText(card, R.string.kk_dynamic_notmore,
					Toast.LENGTH_SHORT).show();
		}
	}
}
