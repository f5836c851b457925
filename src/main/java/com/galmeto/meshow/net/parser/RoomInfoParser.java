/*
 * Reads the room login reply into the anchor's UserProfile, the show's running time and the gift
 * star text; MessageSender calls parse and then hands the parser to onGetRoomInfo.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.parser.BaseParser;

import org.json.JSONObject;

/**
 * The room login reply: the anchor's profile, the show's running time and this week's gift
 * star text.
 */
public class RoomInfoParser extends BaseParser {
	private UserProfile roomInfo;
	private long roomTime;
	private String giftStarInfo;

	public RoomInfoParser(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		JSONObject actor = json.optJSONObject("roomInfo");
		// Without a "roomInfo" object, getRoomInfo stays null, so callers must check it.
		if (actor != null) {
			roomInfo = new UserProfile();
			roomInfo.setUserId(actor.optInt("userId"));
			// When "roomId" is absent, the room id falls back to the user id; for example
			// {"userId":42} gives room id 42.
			roomInfo.setRoomId(actor.optInt("roomId", actor.optInt("userId")));
			roomInfo.setNickName(actor.optString("nickname", null));
			roomInfo.setActorLevel(actor.optInt("actorLevel"));
			roomInfo.setSex(actor.optInt("gender"));
			roomInfo.setAvatarUrl(actor.optString("portrait_path_128", null));
			roomInfo.setPosterUrl(actor.optString("poster_path_1280", null));
		}
		// A missing "roomTime" reads as 0.
		roomTime = json.optLong("roomTime");
		giftStarInfo = getStringValue("giftStar");
	}

	public final UserProfile getRoomInfo() {
		return roomInfo;
	}

	public final long getRoomTime() {
		return roomTime;
	}

	public final String getGiftStarInfo() {
		return giftStarInfo;
	}
}
