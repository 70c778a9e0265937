/*
 * Asks the backend for the push URL of a new live session, and reports live-status changes,
 * through one shared singleton. getPusherUrl sends the anchor's room details and reports a code,
 * the groupId it was given, the URL only on success, and the backend message. changeLiveStatus
 * sends the user and status and reports the backend code. A failed request gives -1 to either
 * callback, and results go to the single listener set last.
 */
package cc.evrotra.xiaozhibo.push;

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
 * 主播向小直播后台取推流地址、报告直播状态。后台的 success 即结果码，0 成功；请求失败为 -1
 */
public class TCPusherMgr {
    private static final String TAG = "TCPusherMgr";
    private static final TCPusherMgr instance = new TCPusherMgr();
    /**
     * One listener shared by both requests; while it is null, every result is dropped.
     */
    private PusherListener mPusherListener;

    public static TCPusherMgr getInstance() {
        return instance;
    }

    public void setPusherListener(PusherListener listener) {
        mPusherListener = listener;
    }

    /**
     * groupId is final so both callbacks can echo it back, letting the listener match the reply to
     * the room it asked about.
     */
    public void getPusherUrl(String userId, final String groupId, String title, String coverPic, String nickName,
                             String headPic, String location) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("groupId", groupId);
        map.put("title", title);
        map.put("coverPic", coverPic);
        map.put("nickName", nickName);
        map.put("headPic", headPic);
        map.put("location", location);
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.PUSHER_URL, TCApplication.context, map,
                new XzbMyBaseParser(PusherUrlBean.class), TAG);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<PusherUrlBean>() {
            @Override
            public void onSuccess(PusherUrlBean bean) {
                int code = XzbParamsUtil.getInt(bean.getSuccess());
                // A 0 code with no entity or no pushUrl is turned into -1, so a listener that sees
                // 0 always gets a non-null URL; e.g. success "0" with entity null gives code -1
                // and URL null, with the message still passed.
                if (code == 0 && (bean.entity == null || bean.entity.pushUrl == null)) {
                    code = -1;
                }
                if (mPusherListener != null) {
                    // bean.entity is read only when code is 0, which the check above guarantees
                    // means entity and pushUrl are present; the message is passed for any code.
                    mPusherListener.onGetPusherUrl(code, groupId, code == 0 ? bean.entity.pushUrl : null, bean.getMessage());
                }
            }

            @Override
            public void onFail() {
                if (mPusherListener != null) {
                    // No bean exists on failure, so errMsg is null as well as the URL.
                    mPusherListener.onGetPusherUrl(-1, groupId, null, null);
                }
            }
        });
    }

    /**
     * @param status 0 直播中，1 结束
     */
    public void changeLiveStatus(String userId, int status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The status is sent as decimal text, e.g. 1 becomes "1".
        map.put("status", String.valueOf(status));
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.CHANGE_LIVE_STATUS, TCApplication.context, map,
                new XzbMyBaseParser(BaseBean.class), TAG);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (mPusherListener != null) {
                    // Unlike getPusherUrl, the backend code is passed on without any further
                    // check.
                    mPusherListener.onChangeLiveStatus(XzbParamsUtil.getInt(bean.getSuccess()));
                }
            }

            @Override
            public void onFail() {
                if (mPusherListener != null) {
                    mPusherListener.onChangeLiveStatus(-1);
                }
            }
        });
    }

    /**
     * The expected reply: BaseBean's fields plus entity holding pushUrl; the class is handed to
     * XzbMyBaseParser when the request is built.
     */
    public static class PusherUrlBean extends BaseBean {
        public Entity entity;

        public static class Entity {
            public String pushUrl;
        }
    }

    public interface PusherListener {
        /**
         * err is 0 on success, the backend code otherwise, and -1 when the request fails or a 0
         * reply lacks a URL.
         */
        void onGetPusherUrl(int err, String groupId, String pushUrl, String errMsg);

        void onChangeLiveStatus(int err);
    }
}
