/*
 * Checks that FansListParser reads a fan list stored as a JSON string whose userInfo field is
 * itself a JSON string. It keeps the userId 7 entry, drops the userId 0 one, and exposes luckyId
 * as seat count and the nickname as room name.
 */
package com.galmeto.meshow.parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FansListParserTest {
    @Test
    public void readsFansFromTheStringArrayAndDropsThoseWithoutId() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("fansList", "[{\"userId\":7,\"luckyId\":88,\"totalConsume\":500,"
                + "\"userInfo\":\"{\\\"nickname\\\":\\\"ann\\\",\\\"richLevel\\\":3}\"},{\"userId\":0}]");
        FansListParser parser = new FansListParser(jo);
        parser.parseFans();
        assertEquals(1, parser.fans.size());
        assertEquals(7, parser.fans.get(0).getUserId());
        assertEquals(88, parser.fans.get(0).getSeatCount());
        assertEquals("ann", parser.fans.get(0).getRoomName());
        // Sex comes out as 1 although the input has no sex field.
        assertEquals(1, parser.fans.get(0).getSex());
    }
}
