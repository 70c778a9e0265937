/*
 * Tells the gateway that a recording has stopped, identified by room, aid, vid and the record_id
 * returned when it started, and reports whether the server accepted it. As with the start request,
 * loadFromNet posts the JSON from getParams1 instead of the params map.
 */
package buka.tv.protocol;

import android.util.Log;

import buka.tv.base.BaseProtocol;
import buka.tv.utils.net.NetUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordStopProtocol extends BaseProtocol<Boolean> {


    private String room_id;
    private long aid;
    private long vid;
    private String record_id = "";

    public RecordStopProtocol(String room_id, long aid, long vid, String record_id) {
        this.room_id = room_id;
        this.aid = aid;
        this.vid = vid;
        this.record_id = record_id;
    }


    @Override
    protected String getWholeUrl() {
        return "http://api.gateway.classroom.example/sig/v3/room/record/stopped";
    }

    @Override
    protected String getURL() {
        return "";
    }

    @Override
    protected Boolean parseFromJson(String s) {
        Log.e(TAG, s);
        // Result starts false and becomes true only for Code 0, so malformed JSON or a missing
        // Code field also yields false.
        Boolean result = false;
        try {
            JSONObject j = new JSONObject(s);
            if (j.getInt("Code") == 0) {
                result = true;
            }
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String loadFromNet() {
        return NetUtil.post(getWholeUrl(), getParams1());
    }

    /**
     * Adds record_id to the same fields the start request sends, all taken from the constructor
     * arguments.
     */
    protected String getParams1() {
        JSONObject j = new JSONObject();
        try {
            j.put("room_id", room_id);
            j.put("aid", aid);
            j.put("vid", vid);
            j.put("record_id", record_id);
            j.put("namespace", "classroom");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j.toString();
    }

    /**
     * Nothing is added here because the JSON body already carries every field.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
