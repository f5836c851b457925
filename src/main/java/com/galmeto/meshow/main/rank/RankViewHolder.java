/*
 * Holds references to the views of one list row: its root view, the name text and four images.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RankViewHolder {
    View convertView;
    ImageView faceImg;
    ImageView levelImg;
    TextView nameText;
    ImageView startImg;
    ImageView vipImg;

    RankViewHolder(RankUserAdapter rankUserAdapter) {
    }
}
