/*
 * Turns each carList object into a Car, copying only the keys present, and returns the result
 * code; ShopCarsParser reuses it for shop pages.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;
import com.galmeto.meshow.shop.Car;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's cars.
 */
public final class CarsParser extends BaseProtocol {
	/**
	 * Only appended to, and there is no clear here, so parsing twice with one instance yields both
	 * lists in order.
	 */
	public ArrayList cars = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "carList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Car car = new Car();
				if (o.has("carId")) {
					car.id = o.getInt("carId");
				}
				if (o.has("carName")) {
					car.name = o.getString("carName");
				}
				// Prices and leftTime are read as long; a value that is not a number throws, and
				// the catch keeps the cars added before it.
				if (o.has("carPrice")) {
					car.price = o.getLong("carPrice");
				}
				if (o.has("originalPrice")) {
					car.originalPrice = o.getLong("originalPrice");
				}
				if (o.has("leftTime")) {
					car.leftTime = o.getLong("leftTime");
				}
				if (o.has("carIconUrl")) {
					car.iconUrl = o.getString("carIconUrl");
				}
				if (o.has("carPhotoUrl")) {
					car.thumbUrl = o.getString("carPhotoUrl");
				}
				cars.add(car);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
