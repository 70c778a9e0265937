/*
 * Sends a course learning record to the server and ignores the reply. setParameter builds the
 * request parameters, and addLearningRecords hands them, together with a parser and the URL, to
 * NetUtil.
 */
package cc.evrotra.online.utils;

import android.content.Context;

import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.RequestVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习记录的工具类
 *
 */
public class LearningRecordsUtils {
    /**
     * Shared by all calls; each setParameter call replaces it with a fresh map, so it only refers
     * to the parameters of the most recent request.
     */
    private static Map<String, String> map;

    /**
     * @param courseId  课程id
     * @param userId    用户id
     * @param kpointId  小节id
     * @return 学习记录接口需要的参数
     */
    private static Map<String, String> setParameter(String courseId,String userId,String kpointId){
        map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("userId", userId);
        // kpointId is optional: when it is null the key is left out entirely rather than sent
        // empty.
        if(kpointId != null){
            map.put("kpointId", kpointId);
        }
        return map;
    }

    /**
     * 添加学习记录的功能(学习的时间长度)
     */
    public static void addLearningRecords(Context context, String url, String courseId, String userId,String kPointId){
        RequestVO requestVO = new RequestVO(ConstantsOnline.COUSER_PLAYERTIMES,context,
                setParameter(courseId,userId,kPointId),
                new MyBaseParser(DataMessageBean.class),url);
        // The success callback is empty, so the parsed DataMessageBean is discarded, and this void
        // method reports nothing back to its caller.
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {
            @Override
            public void onSuccess(DataMessageBean data) {}
        });
    }
}
