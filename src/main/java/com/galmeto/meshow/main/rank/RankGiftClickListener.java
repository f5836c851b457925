/*
 * Opens the NameCard screen for the user of a clicked gift rank row, using the position stored in
 * the row's tag to find the RankGift in the adapter's items.
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.model.RankGift;

final class RankGiftClickListener implements android.view.View.OnClickListener {

	private RankGiftAdapter adapter;
	
	RankGiftClickListener(RankGiftAdapter ada) {
		adapter = ada;
	}
	
	@Override
	public final void onClick(View v) {
		Integer idx = (Integer) v.getTag(R.string.kk_rank_idx_tag);
		// The index is checked against the current items because the list may have changed since
		// the row was bound.
		if(idx < 0 || idx >= adapter.items.size())
			return;
		RankGift item = (RankGift) adapter.items.get(idx);
		if(item != null) {
			int userId = item.userId;
			Intent intent = new Intent(adapter.context ,NameCard.class);
			intent.putExtra("userid", userId);
			// Unless debugFlagK is set, an existing NameCard is brought to the front rather than
			// stacked again.
			if(!AppPaths.debugFlagK)
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			adapter.context.startActivity(intent);
		}	
	}

}
