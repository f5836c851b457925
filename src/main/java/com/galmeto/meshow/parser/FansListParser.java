/*
 * Builds a list of RoomNode entries from the "fansList" array of the wrapped object, mapping each
 * fan's id, lucky id, total consume and nested userInfo fields onto RoomNode setters. Callers
 * construct it, call parseFans, then read the public fans list.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.model.RoomNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FansListParser extends BaseParser {
    public ArrayList<RoomNode> fans;

    public FansListParser(JSONObject jo) {
        super(jo);
        fans = new ArrayList<RoomNode>();
    }

    public final void parseFans() {
        try {
            // The array is read as a string and then reparsed, so the key may hold either a JSON
            // array or its text.
            if (json.has("fansList")) {
                String fansList = json.getString("fansList");
                JSONArray array = new JSONArray(fansList);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject fanNode = (JSONObject) array.get(i);
                        RoomNode fan = new RoomNode();
                        if (fanNode.has("userId")) {
                            fan.setUserId(fanNode.getInt("userId"));
                        }
                        if (fanNode.has("luckyId")) {
                            // Fan fields go into RoomNode members with other names: luckyId into
                            // seatCount, totalConsume into timestamp, nickname into roomName and
                            // richLevel into score.
                            fan.setSeatCount(fanNode.getInt("luckyId"));
                        }
                        if (fanNode.has("totalConsume")) {
                            fan.setTimestamp(fanNode.getLong("totalConsume"));
                        }
                        if (fanNode.has("userInfo")) {
                            String str = fanNode.getString("userInfo");
                            JSONObject userInfo = new JSONObject(str);
                            if (userInfo.has("portrait_path_128")) {
                                fan.setAvatar(userInfo.getString("portrait_path_128"));
                            }
                            if (userInfo.has("nickname")) {
                                fan.setRoomName(userInfo.getString("nickname"));
                            }
                            if (userInfo.has("richLevel")) {
                                fan.setScore(userInfo.getInt("richLevel"));
                            }
                            if (userInfo.has("gender")) {
                                fan.setSex(userInfo.getInt("gender"));
                            } else {
                                fan.setSex(1);
                            }
                        }
                        // Entries whose userId is not positive, e.g. 0 or -5, are dropped.
                        if (fan.getUserId() > 0) {
                            fans.add(fan);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an element that is not an object, ends the loop; fans added
            // before it stay in the list.
            e.printStackTrace();
        }
    }

}
