/*
 * Caches the four views of one prop row so that PropsAdapter2 can reuse them.
 */
package com.galmeto.meshow.main;

import android.widget.ImageView;
import android.widget.TextView;

final class PropViewHolder {
	ImageView icon;
	ImageView uselessIcon;
	TextView text;
	TextView luckyId;

	PropViewHolder(PropsAdapter2 adapter) {
	}
}
