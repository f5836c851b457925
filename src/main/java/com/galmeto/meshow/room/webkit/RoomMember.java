package com.galmeto.meshow.room.webkit;

/**
 * A user in a room as the chat messages and the member list name them. Members are equal when
 * their user ids are.
 */
public class RoomMember {
	public int userId;
	public String userName;
	public int richLevel;
	public int actorLevel;
	public int vipId;
	public int identity;
	public int gender;
	public String avatarUrl;

	public RoomMember() {
	}

	public RoomMember(RoomMember other) {
		if (other != null) {
			userId = other.userId;
			userName = other.userName;
			richLevel = other.richLevel;
			actorLevel = other.actorLevel;
			vipId = other.vipId;
			identity = other.identity;
			gender = other.gender;
			avatarUrl = other.avatarUrl;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RoomMember && ((RoomMember) o).userId == userId;
	}

	@Override
	public int hashCode() {
		return userId;
	}
}
