package buka.tv.utils;

import java.util.HashMap;
import java.util.Map;

import buka.tv.protocol.BanProtocol;
import buka.tv.utils.json.JsonUtils;
import rx.functions.Action1;
import tv.buka.sdk.manager.RPCManager;

/**
 * Mutes or unmutes the whole room: stores it on the server, then tells the room by RPC 1016.
 */
public class RoomBanUtil {

    public static void setBan(int roomId, final boolean ban, String loginId) {
        new BanProtocol().asAll(roomId, ban, loginId).execute(new Action1<String>() {
            @Override
            public void call(String s) {
                Map<String, Boolean> map = new HashMap<>();
                map.put("room_speak", ban);
                RPCManager.getInstance().sendRpcMsg(JsonUtils.toJson(map), 1016, 5000L);
            }
        });
    }
}
