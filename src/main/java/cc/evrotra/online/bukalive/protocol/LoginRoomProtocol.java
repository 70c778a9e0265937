/*
 * Requests room/login.do with a room id and an optional password, logs the raw reply and parses it
 * into a RoomLoginInfo.
 */
package cc.evrotra.online.bukalive.protocol;

import buka.tv.bean.RoomLoginInfo;
import buka.tv.utils.DebugLog;
import buka.tv.utils.json.JsonUtils;

import java.util.Map;

public class LoginRoomProtocol extends MyBaseProtocol<RoomLoginInfo> {
    @Override
    protected String getURL() {
        return "room/login.do";
    }

    @Override
    protected RoomLoginInfo parseFromJson(String json) {
        DebugLog.log(TAG, json);
        return JsonUtils.parseObject(json, RoomLoginInfo.class);
    }

    @Override
    protected Map<String, String> getParams() {
        // Token and device are read again and put on every request, overwriting any values an
        // earlier putToken stored.
        putTokenAndDevice();
        return params;
    }

    public LoginRoomProtocol asRoomid(int id) {
        // asRoomid(-1) adds no room_id because put skips -1.
        put("room_id", id);
        return this;
    }

    public LoginRoomProtocol putToken() {
        putTokenAndDevice();
        return this;
    }
    public LoginRoomProtocol asPwd(String num){
        put("pwd", num);
        return this;
    }
}
