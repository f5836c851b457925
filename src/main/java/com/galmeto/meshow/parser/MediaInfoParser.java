/*
 * Reads roomId and mediaAddress from the wrapped object; missing keys leave 0 and null, and a
 * failed read stops at that field.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class MediaInfoParser extends BaseParser {
    public int roomId;
    public String mediaAddress;

    public MediaInfoParser(JSONObject jo) {
        super(jo);
    }

    public final void parseMediaInfo() {
        try {
            if (json.has("roomId")) {
                roomId = json.getInt("roomId");
            }
            if (json.has("mediaAddress")) {
                mediaAddress = json.getString("mediaAddress");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
