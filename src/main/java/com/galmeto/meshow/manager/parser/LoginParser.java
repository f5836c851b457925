/*
 * Reads the result code, then the token, then the profile through readProfile, a package-level
 * helper that RegisterParser and NameCardParser also call. Because the code is read first, a
 * profile key that fails to parse still leaves rc set. In that case the profile held by loginInfo
 * keeps whatever it had before, since the assignment never happens.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * A login answer: the token and the user's profile.
 */
public final class LoginParser extends BaseProtocol {
	/**
	 * Final holder whose profile is replaced on each parse and set to null by clear, so readers
	 * must allow for null after clear.
	 */
	public final LoginInfo loginInfo = new LoginInfo();
	/**
	 * Null until an answer with token is parsed; a later answer without token keeps the old one.
	 */
	public String token;

	public static final class LoginInfo {
		public UserProfile profile = new UserProfile();
	}

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("token")) {
				token = jo.getString("token");
			}
			loginInfo.profile = readProfile(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		token = null;
		loginInfo.profile = null;
	}

	// the profile keys shared by login, register and name card answers
	static UserProfile readProfile(JSONObject jo) throws Exception {
		// Starts from a fresh UserProfile, so keys the answer lacks keep that object's defaults
		// rather than values from an earlier profile.
		UserProfile p = new UserProfile();
		if (jo.has("userId")) {
			// Numbers use getInt or getLong; a value that is not a number throws out of
			// readProfile, and the caller's catch drops the half-filled profile.
			p.setUserId(jo.getInt("userId"));
		}
		if (jo.has("nickname")) {
			p.setNickName(jo.getString("nickname"));
		}
		if (jo.has("avatar")) {
			p.setAvatarUrl(jo.getString("avatar"));
		}
		if (jo.has("gender")) {
			p.setSex(jo.getInt("gender"));
		}
		if (jo.has("luckyId")) {
			p.setRoomId(jo.getInt("luckyId"));
		}
		if (jo.has("actorLevel")) {
			p.setActorLevel(jo.getInt("actorLevel"));
		}
		if (jo.has("richLevel")) {
			p.setRicheLv(jo.getInt("richLevel"));
		}
		// the anchor flag (1 for a user who has a room), kept as the stored actorTag
		if (jo.has("actorTag")) {
			p.setVipLevel(jo.getInt("actorTag"));
		}
		if (jo.has("money")) {
			p.setGold(jo.getLong("money"));
		}
		if (jo.has("city")) {
			p.setFlags(jo.getInt("city"));
		}
		if (jo.has("fansCount")) {
			p.setWealth(jo.getInt("fansCount"));
		}
		if (jo.has("followsCount")) {
			p.setCharm(jo.getInt("followsCount"));
		}
		if (jo.has("live")) {
			p.setFollowCount(jo.getInt("live"));
		}
		if (jo.has("newsId")) {
			p.setNewsId(jo.getInt("newsId"));
		}
		if (jo.has("newsContent")) {
			p.setSignature(jo.getString("newsContent"));
		}
		if (jo.has("newsTime")) {
			p.setLastActiveTime(jo.getLong("newsTime"));
		}
		if (jo.has("newsPhoto")) {
			p.setRemark(jo.getString("newsPhoto"));
		}
		if (jo.has("newsReplies")) {
			p.setFanLevel(jo.getInt("newsReplies"));
		}
		if (jo.has("actorLevelCurrent")) {
			p.setActorLevelCurrent(jo.getInt("actorLevelCurrent"));
		}
		if (jo.has("actorLevelStart")) {
			p.setActorLevelStart(jo.getInt("actorLevelStart"));
		}
		if (jo.has("actorLevelEnd")) {
			p.setActorLevelEnd(jo.getInt("actorLevelEnd"));
		}
		if (jo.has("richLevelCurrent")) {
			p.setRicheLvCurrent(jo.getInt("richLevelCurrent"));
		}
		if (jo.has("richLevelStart")) {
			p.setRicheLvStart(jo.getInt("richLevelStart"));
		}
		if (jo.has("richLevelEnd")) {
			p.setRicheLvEnd(jo.getInt("richLevelEnd"));
		}
		if (jo.has("followList")) {
			p.setBuffer(jo.getString("followList"));
		}
		if (jo.has("photoList")) {
			// The photoList value is read as a string and handed to ApiUrls.parsePhotoList, whose
			// list becomes the profile's items.
			p.setItems(ApiUrls.parsePhotoList(jo.getString("photoList")));
		}
		return p;
	}
}
