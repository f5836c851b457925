package com.galmeto.meshow.room.poplayout;

/**
 * Told which item of a pop menu was picked (0-based). Written by CARDS for RankMenuPop.
 */
public interface OnItemSelectListener {
	void onItemSelected(int index);
}
