/*
 * Creates a room test from a title and an items string, set through as, and returns the
 * room_test_id read from the reply.
 */
package buka.tv.protocol;

import buka.tv.base.BaseProtocol;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCallProtocol extends BaseProtocol<Integer> {

    @Override
    protected String getURL() {
        return "room/add/test.do";
    }

    @Override
    protected Integer parseFromJson(String s) {
        // Malformed JSON or a missing room_test_id falls through to 0, so a failure looks the same
        // as an id of 0.
        try {
            JSONObject j = new JSONObject(s);
            return j.getInt("room_test_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        putTokenAndDevice();
        return params;
    }

    public VoteCallProtocol as(int room_id,String title,String items) {
        put("room_id",room_id);
        put("title",title);
        put("items",items);
        return this;
    }

}
