/*
 * Looks up a room by its alias at room/info.do, logs the raw reply and parses it into a RoomInfo.
 */
package cc.evrotra.online.bukalive.protocol;

import buka.tv.bean.RoomInfo;
import buka.tv.utils.DebugLog;
import buka.tv.utils.json.JsonUtils;

import java.util.Map;

public class RoomSearchProtocol extends MyBaseProtocol<RoomInfo> {
	@Override
	protected String getURL() {
		return "room/info.do";
	}

	@Override
	protected RoomInfo parseFromJson(String json) {
        DebugLog.log(TAG, json);
		return JsonUtils.parseObject(json, RoomInfo.class);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	public RoomSearchProtocol as(String rn) {
		// A null alias or the string "-1" is left out of the request by put.
		put("room_alias", rn);
		return this;
	}
}
