/*
 * Opens NameCard for a ranked user: the row index is read from the clicked view's kk_rank_idx_tag
 * tag and checked against the adapter's items, and the entry's user id is passed as the userid
 * extra. An index out of range or a null entry does nothing.
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.model.RoomNode;

final class RankUserClickListener implements View.OnClickListener {
    private RankUserAdapter listAdapter;

    RankUserClickListener(RankUserAdapter adapter) {
        listAdapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int pos = ((Integer) v.getTag(R.string.kk_rank_idx_tag)).intValue();
        if (pos >= 0 && pos < this.listAdapter.items.size()) {
            RoomNode node = (RoomNode) this.listAdapter.items.get(pos);
            if (node != null) {
                pos = node.getUserId();
                Intent intent = new Intent(this.listAdapter.context, NameCard.class);
                intent.putExtra("userid", pos);
                if (!AppPaths.debugFlagK) {
                    intent.setFlags(131072);
                }
                this.listAdapter.context.startActivity(intent);
            }
        }
    }
}
