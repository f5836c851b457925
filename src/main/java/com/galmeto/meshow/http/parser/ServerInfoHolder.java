/*
 * Parses the JSON answer to a picture upload into a fresh PhotoInfo, choosing the key names by
 * upload type.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;
import com.galmeto.meshow.model.PhotoInfo;

import org.json.JSONObject;

/**
 * The file host's answer to an upload: the stored picture (type 1 an avatar, 2 a photo).
 */
public final class ServerInfoHolder extends BaseProtocol {
	private final int uploadType;
	public PhotoInfo data;

	public ServerInfoHolder(int uploadType) {
		this.uploadType = uploadType;
	}

	@Override
	public int parse(String json) {
		// Stays -1 when TagCode is absent or the text does not parse as JSON.
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.has("TagCode")) {
				rc = jo.getInt("TagCode");
			}
			// Any type other than 1 reads the photo keys, e.g. type 2 reads photo_path_1280 and
			// photo_path_128.
			String prefix = uploadType == 1 ? "portrait_path_" : "photo_path_";
			// Replaced on every parse whatever TagCode says; if the text is not JSON, the
			// exception comes first and data keeps its earlier value.
			data = new PhotoInfo();
			if (jo.has("photoId")) {
				data.setPhotoId(jo.getInt("photoId"));
			}
			if (jo.has(prefix + "1280")) {
				data.setPhotoUrl(jo.getString(prefix + "1280"));
			}
			if (jo.has(prefix + "128")) {
				data.setThumbUrl(jo.getString(prefix + "128"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void close() {
		data = null;
	}
}
