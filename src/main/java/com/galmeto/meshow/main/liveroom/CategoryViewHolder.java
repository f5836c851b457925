/*
 * Caches one category row's views; CategoryAdapter stores it as the row's tag.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;
import android.widget.TextView;

final class CategoryViewHolder {
	View background;
	TextView label;
}
