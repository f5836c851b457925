package com.galmeto.meshow.main.rank;

/**
 * Told the user id of a tapped RoomRankAdapter row.
 */
interface UserClickListener {
	void onUserClick(int userId);
}
