/*
 * Fetches the document library list for a room and login from the gateway and parses the JSON
 * array into DocumentInfo objects. getWholeUrl supplies the full address, and getParams puts
 * login_id and room_id, then the token and device entries.
 */
package buka.tv.protocol;

import buka.tv.base.BaseProtocol;
import buka.tv.bean.DocumentInfo;
import buka.tv.utils.LogUtil;
import buka.tv.utils.json.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SelectDocProtocol extends BaseProtocol<List<DocumentInfo>> {

    private String login_id;
    private int room_id;

    public SelectDocProtocol(int room_id,String login_id) {
        this.room_id = room_id;
        this.login_id = login_id;
    }

    @Override
    protected String getWholeUrl() {
        return "http://api.gateway.classroom.example/document/library/select.do";
    }

    @Override
    protected String getURL() {
        return "";
    }

    @Override
    protected List<DocumentInfo> parseFromJson(String s) {
        LogUtil.log("fsadfas",s);
        // A TypeToken subclass captures the generic List type, which a class literal cannot
        // express, so Gson can build each element as a DocumentInfo.
        Type type = new TypeToken<List<DocumentInfo>>() {
        }.getType();
        return (List<DocumentInfo>) JsonUtils.fromJson(s,type);
    }

    @Override
    protected Map<String, String> getParams() {

        put("login_id", login_id);
        put("room_id", room_id);
        putTokenAndDevice();

        LogUtil.log("dfsafas",params.toString());

        return params;
    }
}
