/*
 * Reads the result code, then for each vipList object builds a ShopCategory whose items come from
 * that object's own items list.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;
import com.galmeto.meshow.shop.ShopCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The VIP prices: one ShopCategory per kind (100001 senior, 100002 common), its items ItemInfo
 * (id the option id, name its text, type the price).
 */
public final class VipPriceParser extends BaseProtocol {
	/**
	 * Appended to on every parse with no reset, so a reused instance holds the categories of every
	 * answer it parsed.
	 */
	public ArrayList prices = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "vipList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ShopCategory category = new ShopCategory();
				if (o.has("categoryId")) {
					category.categoryId = o.getInt("categoryId");
				}
				// A category without items gets none added, since ResultParser.list then yields an
				// empty array.
				JSONArray items = ResultParser.list(o, "items");
				for (int j = 0; j < items.length(); j++) {
					JSONObject io = items.getJSONObject(j);
					ItemInfo item = new ItemInfo();
					if (io.has("id")) {
						item.id = io.getInt("id");
					}
					if (io.has("name")) {
						item.name = io.getString("name");
					}
					if (io.has("price")) {
						item.type = io.getInt("price");
					}
					category.items.add(item);
				}
				// A category is added only after all its items parse; a bad item throws, drops
				// this category and stops the outer loop, keeping earlier categories.
				prices.add(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
