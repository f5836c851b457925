/*
 * Hands the cars to CarsParser, then parses the text a second time for pageTotal.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the car shop; total is the number of pages.
 */
public final class ShopCarsParser extends BaseProtocol {
	public ArrayList cars = new ArrayList();
	public int total;

	@Override
	public int parse(String json) {
		CarsParser page = new CarsParser();
		// rc comes from CarsParser alone; the second parse only fills total and never changes the
		// returned code.
		int rc = page.parse(json);
		cars = page.cars;
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.has("pageTotal")) {
				total = jo.getInt("pageTotal");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		cars = new ArrayList();
	}
}
