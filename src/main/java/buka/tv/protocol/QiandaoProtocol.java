/*
 * Submits one roll-call answer for a room, with its fields set through as, and reports the outcome
 * as a Boolean.
 */
package buka.tv.protocol;

import buka.tv.base.BaseProtocol;

import java.util.Map;

public class QiandaoProtocol extends BaseProtocol<Boolean> {

    @Override
    protected String getURL() {
        return "room/add/rollcall/result.do";
    }

    @Override
    protected Boolean parseFromJson(String s) {
        // Any non-null body counts as true, and a null body gives null rather than false, so
        // callers see three states.
        return s == null ? null : true;
    }

    @Override
    protected Map<String, String> getParams() {
        putTokenAndDevice();
        return params;
    }

    public QiandaoProtocol as(int flag_true, int rollcall_id, int room_id, String nickName) {
        put("flag_true",flag_true);
        put("rollcall_id",rollcall_id);
        put("room_id",room_id);
        put("nickname",nickName);
        return this;
    }
}
