/*
 * Reads the result code and hands the photoList string to ApiUrls.parsePhotoList for the photos.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's photos as PhotoInfo (keys as ApiUrls.parsePhotoList).
 */
public final class PhotoListParser extends BaseProtocol {
	/**
	 * Replaced by the parsed list, not appended to; without photoList it stays as it was, empty at
	 * first.
	 */
	public ArrayList photos = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("photoList")) {
				photos = ApiUrls.parsePhotoList(jo.getString("photoList"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
