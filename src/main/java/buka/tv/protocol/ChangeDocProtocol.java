/*
 * Asks a document transfer service to convert a file at a download URL from the given source type
 * to html, then maps the JSON reply to a DocUrlInfo. getWholeUrl supplies the full address, so
 * getURL returns an empty path.
 */
package buka.tv.protocol;

import android.util.Log;

import buka.tv.base.BaseProtocol;
import buka.tv.bean.DocUrlInfo;
import buka.tv.utils.json.JsonUtils;

import java.util.Map;

public class ChangeDocProtocol extends BaseProtocol<DocUrlInfo> {


    private String url;
    private String type;

    public ChangeDocProtocol(String url,String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    protected String getWholeUrl() {
        return "http://common.classroom.example/task/transfer.do?";
    }

    @Override
    protected String getURL() {
        return "";
    }

    @Override
    protected DocUrlInfo parseFromJson(String s) {
        Log.e("fdasfsda",s);
        return JsonUtils.fromJson(s,DocUrlInfo.class);
    }

    /**
     * task_type 1 and syn 0 are fixed for every request, and no token or device entries are added
     * here, unlike the room endpoints.
     */
    @Override
    protected Map<String, String> getParams() {
        params.put("task_type","1");
        params.put("download_url",url);
        params.put("source_type",type);
        params.put("target_type","html");
        params.put("syn","0");


        return params;
    }
}
