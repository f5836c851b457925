package com.galmeto.meshow.manager.upload;

import org.json.JSONObject;

/**
 * The file host's answer to a room media upload: the result code in "TagCode" and the stored
 * file's path under the user's folder in "path".
 */
public class AudioUploadResult extends UploadResult {
	public String path;

	@Override
	public int parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			if (o.has("path")) {
				path = o.getString("path");
			}
			return o.has("TagCode") ? o.getInt("TagCode") : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
