/*
 * Starts a roll call for a room with a given size, set through as, and returns the new
 * room_rollcall_id read from the JSON reply.
 */
package buka.tv.protocol;

import buka.tv.base.BaseProtocol;
import buka.tv.bean.RollCallInfo;
import buka.tv.utils.json.JsonUtils;

import java.util.Map;

public class RollCallProtocol extends BaseProtocol<Integer> {

    @Override
    protected String getURL() {
        return "room/add/rollcall.do";
    }

    @Override
    protected Integer parseFromJson(String s) {
        RollCallInfo info = JsonUtils.fromJson(s, RollCallInfo.class);
        // When JsonUtils gives back null, the result is null instead of an id.
        return info == null ? null : info.room_rollcall_id;
    }

    @Override
    protected Map<String, String> getParams() {
        putTokenAndDevice();
        return params;
    }

    public RollCallProtocol as(int room_id, int size) {
        put("room_id", room_id);
        put("size",size);
        return this;
    }
}
