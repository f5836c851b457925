/*
 * Orders RoomNode objects so that those with a nonzero ticket value come before those with zero.
 * Any other pair compares equal, which keeps their relative order in a stable sort.
 */
package com.galmeto.meshow.main.liveroom;

import java.util.Comparator;

import com.galmeto.meshow.model.RoomNode;

public final class RoomComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {
		final RoomNode node1 = (RoomNode) obj1;
		final RoomNode node2 = (RoomNode) obj2;
		if (node1.getTicket() != 0 && node2.getTicket() == 0) {
			return -1;
		} else if (node1.getTicket() == 0 && node2.getTicket() != 0) {
			return 1;
		}
		return 0;
	}
}
