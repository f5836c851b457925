package com.galmeto.meshow.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one FansAdapter row, kept as the row's tag.
 */
final class FansItemHolder {
	ImageView avatar, actorLevel, arrow, richLevel;
	TextView name, luckId, loadingMoreInfo;
	View loadingMoreLayout;
	ProgressBar loadingMoreProgress;

	FansItemHolder(FansAdapter adapter) {
	}
}
