/*
 * Builds a request for room/login/callback.do through chained setters that each return this, and
 * parses the reply into a RoomLoginInfo.
 */
package cc.evrotra.online.bukalive.protocol;

import buka.tv.bean.RoomLoginInfo;
import buka.tv.utils.json.JsonUtils;

import java.util.Map;

public class LoginRoomCallBackProtocol extends MyBaseProtocol<RoomLoginInfo> {
    @Override
    protected String getURL() {
        return "room/login/callback.do";
    }

    @Override
    protected RoomLoginInfo parseFromJson(String json) {
        return JsonUtils.parseObject(json, RoomLoginInfo.class);
    }


    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public LoginRoomCallBackProtocol asRoomId(long id) {
        // A room id of 0 or below is never sent.
        if (id > 0) {
            put("room_id", id);
        }
        return this;
    }

    public LoginRoomCallBackProtocol asToken(String id) {
        // A null or empty token is skipped, so a token set by an earlier call stays in place.
        if (id == null || id.equals("")) {
            return this;
        }
        put("token", id);
        return this;
    }

    public LoginRoomCallBackProtocol asRole(int id) {
        // put drops the value -1, so asRole(-1) adds no role.
        put("role", id);
        return this;
    }

    public LoginRoomCallBackProtocol asLoginId(String  id) {
        put("login_id", id);
        return this;
    }

    public LoginRoomCallBackProtocol asNickName(String id) {
        put("nickname", id);
        return this;
    }
}
