/*
 * Holds the four views of one props row, so PropsAdapter.getView can reuse them.
 */
package com.galmeto.meshow.main;

import android.widget.ImageView;
import android.widget.TextView;

final class PropViewHolder2 {
	ImageView thumb;
	TextView name;
	TextView price;
	TextView leftTime;

	PropViewHolder2(PropsAdapter adapter) {}
}
