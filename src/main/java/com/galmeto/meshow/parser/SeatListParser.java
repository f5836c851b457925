/*
 * Parses the "seatList" string into SeatInfo entries, one per array element in order. Each seat
 * takes nickname, portrait, user id and gender from a nested userInfo JSON string, and price and
 * count from the element itself. A missing or empty list leaves seats empty.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.room.SeatInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeatListParser extends BaseParser {
    public ArrayList<SeatInfo> seats;

    public SeatListParser(JSONObject jo) {
        super(jo);
        seats = new ArrayList<SeatInfo>();
    }

    public final void parseSeats() {
        String seatList = getStringValue("seatList");
        if (TextUtils.isEmpty(seatList)) {
            return;
        }

        JSONArray arr = null;
        try {
            arr = new JSONArray(seatList);
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = (JSONObject) arr.get(i);
                SeatInfo seatInfo = new SeatInfo();
                // userInfo holds JSON text; an empty string is skipped, so the seat keeps
                // SeatInfo's defaults for its user fields.
                if (jo.has("userInfo")) {
                    String userInfoStr = jo.getString("userInfo");
                    if (!TextUtils.isEmpty(userInfoStr)) {
                        JSONObject userInfoJo = new JSONObject(userInfoStr);
                        if (userInfoJo.has("nickname")) {
                            seatInfo.nickName = userInfoJo.getString("nickname");
                        }
                        if (userInfoJo.has("portrait_path_128")) {
                            seatInfo.portraitUrl = userInfoJo.getString("portrait_path_128");
                        }
                        if (userInfoJo.has("userId")) {
                            seatInfo.userId = userInfoJo.getInt("userId");
                        }
                        if (userInfoJo.has("gender")) {
                            seatInfo.gender = userInfoJo.getInt("gender");
                        }
                    }
                }

                if (jo.has("price")) {
                    seatInfo.price = jo.getLong("price");
                }
                if (jo.has("count")) {
                    seatInfo.count = jo.getInt("count");
                }
                // Every element is added, even one without userInfo, so the list matches the array
                // length unless parsing fails.
                seats.add(seatInfo);
            }
        } catch (JSONException e) {
            // A JSONException ends parsing and keeps the seats already added.
            e.printStackTrace();
        }
    }
}
