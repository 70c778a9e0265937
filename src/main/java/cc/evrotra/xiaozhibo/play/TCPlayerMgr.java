/*
 * Reports a viewer's entry to and exit from a live room or replay to the backend, through one
 * shared singleton. enterGroup and quitGroup build the same four base parameters with params, then
 * request sends them through XzbNetUtil with a BaseBean parser. Only entry results reach the
 * listener, as the backend's success code, or -1 when the request fails. The listener is a single
 * field, so results go to whichever caller set it last.
 */
package cc.evrotra.xiaozhibo.play;

import java.util.HashMap;
import java.util.Map;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.bean.BaseBean;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

/**
 * 观众进入、退出直播间（flag 0，群组ID）或回放（flag 1，文件ID），告诉小直播后台。
 * 后台的 success 即结果码：0 成功，10010 直播已结束，6013 直播SDK未就绪；请求失败为 -1
 */
public class TCPlayerMgr {
    private static final String TAG = "TCPlayerMgr";
    private static final TCPlayerMgr instance = new TCPlayerMgr();
    /**
     * One listener slot shared by every request, so a reply still in flight goes to whatever
     * listener is set when it arrives.
     */
    private PlayerListener mPlayerListener;

    public static TCPlayerMgr getInstance() {
        return instance;
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void enterGroup(String userId, String liveUserId, String groupId, String nickname, String headPic, int flag) {
        Map<String, String> map = params(userId, liveUserId, groupId, flag);
        map.put("nickName", nickname);
        map.put("headPic", headPic);
        // Entry passes report true, so the caller learns whether it may go on playing.
        request(XzbConstantsOnline.ENTER_GROUP, map, true);
    }

    public void quitGroup(String userId, String liveUserId, String groupId, int flag) {
        // Exit passes report false, so neither its success code nor a failure ever reaches the
        // listener.
        request(XzbConstantsOnline.QUIT_GROUP, params(userId, liveUserId, groupId, flag), false);
    }

    private Map<String, String> params(String userId, String liveUserId, String groupId, int flag) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("liveUserId", liveUserId);
        map.put("groupId", groupId);
        // The flag is sent as decimal text, e.g. 1 becomes "1".
        map.put("flag", String.valueOf(flag));
        return map;
    }

    private void request(String url, Map<String, String> map, final boolean report) {
        XzbRequestVO vo = new XzbRequestVO(url, TCApplication.context, map, new XzbMyBaseParser(BaseBean.class), TAG);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The success field is turned into an int by XzbParamsUtil.getInt, and that int is
                // the result code.
                report(XzbParamsUtil.getInt(bean.getSuccess()));
            }

            @Override
            public void onFail() {
                report(-1);
            }

            private void report(int errCode) {
                // report is the captured per-request flag; with no listener set yet, the result is
                // dropped.
                if (report && mPlayerListener != null) {
                    mPlayerListener.onRequestCallback(errCode);
                }
            }
        });
    }

    public interface PlayerListener {
        void onRequestCallback(int errCode);
    }
}
