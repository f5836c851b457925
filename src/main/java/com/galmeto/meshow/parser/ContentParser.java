/*
 * Copies the "content" string of the wrapped object into a public field when parseContent runs,
 * leaving null if it is absent.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class ContentParser extends BaseParser {

    public String content;

    public ContentParser(JSONObject jo) {
        super(jo);
    }

    public final void parseContent() {
        content = getStringValue("content");
    }
}
