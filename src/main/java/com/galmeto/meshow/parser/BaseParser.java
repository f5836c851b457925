/*
 * Base for parsers that wrap one JSONObject and read fields from it, turning a missing key or
 * failed read into -1 for ints and null for strings instead of an exception.
 */
package com.galmeto.meshow.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
    protected JSONObject json;

    public BaseParser(JSONObject jo) {
        json = jo;
    }

    /**
     * Returns -1 when the object is null, has no MsgTag, or the tag cannot be read as a string; a
     * non-numeric tag such as "abc" makes parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public static int getMsgTag(JSONObject json) {
        int msgTag = -1;
        if (json != null) {
            if (json.has("MsgTag")) {
                String tagStr = null;
                try {
                    tagStr = json.getString("MsgTag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (tagStr != null) {
                    msgTag = Integer.parseInt(tagStr);
                }
            }
        }
        return msgTag;
    }

    protected final int getIntValue(String key) {
        // A stored value of -1 returns the same result, so callers cannot tell it apart from a
        // missing key.
        int result = -1;
        if (json != null) {
            if (json.has(key)) {
                try {
                    result = json.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected final String getStringValue(String key) {
        String result = null;
        if (json != null) {
            if (json.has(key)) {
                try {
                    result = json.getString(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
