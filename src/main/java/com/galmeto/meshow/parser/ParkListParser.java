/*
 * Parses the "ParkList" string into ParkInfo entries in array order, so a slot's index in parks
 * matches its position in the array. Slots with state 0 or no state become empty ParkInfo objects;
 * other slots copy price, owner, car and increment fields. A missing or empty list leaves parks
 * empty.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.room.ParkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParkListParser extends BaseParser {
    public ArrayList<ParkInfo> parks;

    public ParkListParser(JSONObject jo) {
        super(jo);
        parks = new ArrayList<ParkInfo>();
    }

    public final void parseParks() {
        String parkList = getStringValue("ParkList");
        if (TextUtils.isEmpty(parkList)) {
            return;
        }
        JSONArray arr = null;
        try {
            arr = new JSONArray(parkList);
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject parkJo = (JSONObject) arr.get(i);
                ParkInfo info = new ParkInfo();
                // A missing state counts as 0, the same as an explicit placeholder.
                int state = (parkJo.has("state")) ? parkJo.getInt("state") : 0;

                if (state == 0) {//占位
                    // The empty entry is still added so later slots keep their indexes.
                    parks.add(info);

                } else {//车位有人开或者有车
                    // Only non-zero states are stored, so a placeholder keeps ParkInfo's default
                    // state.
                    info.state = state;
                    if (parkJo.has("parkPrice")) {
                        info.parkPrice = parkJo.getInt("parkPrice");
                    }
                    if (parkJo.has("userId")) {
                        info.userId = parkJo.getInt("userId");
                    }
                    if (parkJo.has("doTime")) {
                        parkJo.getLong("doTime");
                    }
                    if (parkJo.has("carPhotoUrl")) {
                        info.carPhotoUrl = parkJo.getString("carPhotoUrl");
                    }
                    if (parkJo.has("carIconUrl")) {
                        info.carIconUrl = parkJo.getString("carIconUrl");
                    }
                    if (parkJo.has("nickname")) {
                        info.nickName = parkJo.getString("nickname");
                    }
                    if (parkJo.has("carPrice")) {
                        info.carPrice = parkJo.getLong("carPrice");
                    }
                    if (parkJo.has("carName")) {
                        info.carName = parkJo.getString("carName");
                    }
                    if (parkJo.has("priceIncrement")) {
                        info.priceIncrement = parkJo.getInt("priceIncrement");
                    }
                    parks.add(info);
                }
            }
        } catch (JSONException e) {
            // A malformed element ends parsing; slots read before it are kept and later ones are
            // lost.
            e.printStackTrace();
        }
    }
}
