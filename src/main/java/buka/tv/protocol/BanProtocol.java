/*
 * Builds requests for the room ban endpoint and returns the raw response text without parsing it.
 * asSingle targets one user through the speak key, asAll targets the whole room through
 * room_speak, and isBan sends only room and user. Each builder fills the shared params map, and
 * getParams adds the token and device entries before returning it.
 */
package buka.tv.protocol;

import buka.tv.base.BaseProtocol;
import buka.tv.utils.LogUtil;

import java.util.Map;

public class BanProtocol extends BaseProtocol<String> {

    @Override
    protected String getURL() {
        return "room/update/ban.do";
    }

    @Override
    protected String parseFromJson(String s) {
        return s;
    }

    @Override
    protected Map<String, String> getParams() {
        putTokenAndDevice();
        return params;
    }

    public BanProtocol asSingle(int roomid,String id,boolean ban) {
        put("room_id",roomid);
        put("user_id",id);
        put("key","speak");
        put("value",ban);

        return this;
    }

    public BanProtocol asAll(int roomid,boolean ban,String loginId) {
        put("room_id",roomid);
        put("key","room_speak");
        put("value",ban);
        put("login_id", loginId);

        return this;
    }

    //查询用户禁言状态
    public BanProtocol isBan(int roomid,String id) {
        LogUtil.log("BanProtocol",roomid + "---" + id);
        put("room_id", roomid);
        put("user_id", id);

        return this;
    }

}
