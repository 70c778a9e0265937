/*
 * Tells the gateway that recording has started in a room and extracts the record_id that the
 * server assigns. loadFromNet is overridden to post the JSON body from getParams1 to the full URL,
 * so the form map built by getParams is not used on that path. parseFromJson returns the id only
 * when the reply's Code is 0.
 */
package buka.tv.protocol;

import android.util.Log;

import buka.tv.base.BaseProtocol;
import buka.tv.utils.net.NetUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordStartProtocol extends BaseProtocol<String> {

    private String room_id;
    private long aid;
    private long vid;

    public RecordStartProtocol(String room_id, long aid, long vid) {
        this.room_id = room_id;
        this.aid = aid;
        this.vid = vid;
    }


    @Override
    protected String getWholeUrl() {
        return "http://api.gateway.classroom.example/sig/v3/room/record/started";
    }

    @Override
    protected String getURL() {
        return "";
    }

    @Override
    protected String parseFromJson(String s) {
        Log.e(TAG, s);

        String result = null;
        try {
            JSONObject j = new JSONObject(s);
            // A nonzero Code, a missing field or malformed JSON all leave result null, and a
            // JSONException is printed rather than rethrown.
            if (j.getInt("Code") == 0) {
                result = j.getJSONObject("Data").getString("record_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String loadFromNet() {
        return NetUtil.post(getWholeUrl(), getParams1());
    }


    @Override
    protected Map<String, String> getParams() {
        put("room_id", room_id);
        put("aid", aid);
        put("vid", vid);
        put("namespace", "classroom");

        return params;
    }

    /**
     * Builds the body from the constructor fields alone, so its result does not depend on anything
     * put into params.
     */
    protected String getParams1() {
        JSONObject j = new JSONObject();
        try {
            j.put("room_id", room_id);
            j.put("aid", aid);
            j.put("vid", vid);
            j.put("namespace", "classroom");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j.toString();
    }


}
