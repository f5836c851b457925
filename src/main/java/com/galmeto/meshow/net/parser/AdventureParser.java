/*
 * Turns the "adventureList" array of a room message into Adventure objects in array order; call
 * parse once after construction, then read adventures.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anchor's adventure list ("adventureList": id, name, price).
 */
public class AdventureParser extends BaseParser {
	public ArrayList<Adventure> adventures = new ArrayList<Adventure>();

	public AdventureParser(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		// A missing or non-array "adventureList" leaves adventures empty.
		JSONArray list = json.optJSONArray("adventureList");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			// Entries that are not objects are skipped, so positions in adventures can differ from
			// positions in the source array.
			if (o != null) {
				Adventure a = new Adventure();
				a.id = o.optString("id");
				a.name = o.optString("name");
				a.price = o.optLong("price");
				adventures.add(a);
			}
		}
	}

	/**
	 * One orderable adventure: its id is what AdventureActivity sends back when it is picked, and
	 * a missing price reads as 0.
	 */
	public static class Adventure {
		public String id;
		public String name;
		public long price;
	}
}
