/*
 * Decides whether a course's live stream can be watched and, if so, opens the player screen.
 * joinLiveCourse checks the chat SDK login and a per-course duplicate guard, then checkLiveStatus
 * asks the server for the course's live status and branches on it. The playable branches hand the
 * returned entity to startLivePlay, which packs it into Intent extras and starts
 * XzbLivePlayerActivity for a result. The singleton's mCourseId field is the shared state: it is
 * set when a request starts and reset to "" on the outcomes handled below, so the same course can
 * be joined again.
 */
package cc.evrotra.online.xzb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.android.volley.VolleyLog;
import com.tencent.TIMManager;

/**
 * 小直播，观看直播工具管理类
 */
public class XzbLivePlayUtil {
    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance
     * from other threads.
     */
    private static volatile XzbLivePlayUtil instance;

    /**
     * This is the same value that startLivePlay passes literally to startActivityForResult, so
     * onActivityResult can match on this constant.
     */
    public static final int JOIN_LIVE_REQUEST_CODE = 1001;
    public static final String LIVE_CALL_BACK = "liveCallBack";
    public static final String LIVE_IS_FINISH = "isFinish";
    /**
     * Holds the course whose status request is in flight or whose join is underway; "" means none.
     */
    String mCourseId = "";

    /**
     * The outer null check skips locking after the first creation; the inner one stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static XzbLivePlayUtil getInstance() {
        if (instance == null) {
            synchronized (XzbLivePlayUtil.class) {
                if (instance == null) {
                    instance = new XzbLivePlayUtil();
                }
            }
        }
        return instance;
    }

    private XzbLivePlayUtil() {
    }

	public static void initSDK(Context ctx) {
		TCApplication.initSDK(ctx);
	}

    /**
     * 判断是否可以观看直播
     *
     * @param mCourseId 课程ID
     */
    public void joinLiveCourse(final Activity baseActivity, String mCourseId) {
        //判断小直播SDK是否登录
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            // An empty login user ends the call before the duplicate guard is touched, so
            // mCourseId keeps its previous value.
            Toast.makeText(baseActivity, "直播登录失效!请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: if mCourseId is "42" and the user taps course "42" again before the response
        // arrives, only the message is shown; a tap on course "7" replaces the guard and sends a
        // new request.
        if (this.mCourseId.equals(mCourseId)) {
            ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.join_live_now));
            return;
        } else {
            this.mCourseId = mCourseId;
        }
        checkLiveStatus(baseActivity, mCourseId); //获取直播信息
    }

    /**
     * 根据课程的id，判断课程的直播状态，再进行进入直播或者
     * 提示
     *
     * @param baseActivity
     * @param courseId     课程的id
     */
    private void checkLiveStatus(final Activity baseActivity, String courseId) {
        // Builds the status request for courseId; the response is parsed into LiveStatusBean and
        // delivered to the anonymous callback below.
        XzbRequestVO vo = new XzbRequestVO(ConstantsOnline.CHECK_LIVESTATUS, baseActivity, XzbParamsMapUtil.getLiveStatus(courseId), new XzbMyBaseParser(LiveStatusBean.class), VolleyLog.TAG);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<LiveStatusBean>() {
            @Override
            public void onSuccess(final LiveStatusBean bean) {
                // Only a success flag of exactly "true" together with an entity reaches the status
                // branches; anything else clears the guard and shows the server's message.
                if (bean.getSuccess().equals("true") && bean.getEntity() != null) {
                    String liveStatus = bean.getEntity().getLiveStatus();
                    // Status values other than "1" to "4" match no branch and leave mCourseId
                    // unchanged.
                    if (liveStatus.equals("1")) {//推流中，可以直播
                        // Boolean.valueOf yields true only for "true", ignoring case, so null or
                        // any other text takes the not-purchased branch.
                        if (Boolean.valueOf(bean.getEntity().getIsok())) {
                            //判断是否支持互动
                            if (bean.getEntity().getRecord().equals("2")) {
                                // A record value of "2" ends the join with the server's message
                                // and releases the guard.
                                mCourseId = "";
                                ShowUtils.showMsg(baseActivity, bean.getMessage());
                            } else {
                                //暂时只支持rtmp观看
                                if (!TextUtils.isEmpty(bean.getEntity().getPullAdress()) && !bean.getEntity().getPullAdress().contains("flv")) {
                                    //进入直播页面
                                    startLivePlay(baseActivity, bean.getEntity());
                                } else {
                                    // A pull address that is empty or contains "flv" is not
                                    // played. Instead, a transcoding notice with a no-op confirm
                                    // action is shown and the guard is released.
                                    ShowUtils.showNormalDialog(baseActivity, baseActivity.getString(R.string.live_transcoding_msg), true, new ShowUtils.ConfirmBackCall() {
                                        @Override
                                        public void confirmOperation() {
                                        }
                                    });
                                    mCourseId = "";
                                }

                            }
                        } else {//没有购买该课程
                            // Confirming opens payment for the course with the "ROOM2" tag. The
                            // guard is released right away, not when the dialog closes.
                            ShowUtils.showDiaLog(baseActivity, baseActivity.getString(R.string.remind),
                                    baseActivity.getString(R.string.no_buy_msg), new ShowUtils.ConfirmBackCall() {
                                        @Override
                                        public void confirmOperation() {
                                            UserStateUtil.turnToPayMentActivity(baseActivity,
                                                    VolleyLog.TAG,
                                                    bean.getEntity().getCourseId(),
                                                    bean.getEntity().getCourseImage(),
                                                    bean.getEntity().getCourseName(),
                                                    bean.getEntity().getCoursePrice(),
                                                    "ROOM2");
                                        }
                                    });
                            mCourseId = "";
                        }
                    } else if (liveStatus.equals("2")) {//提前准备
                        ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.live_willbegin));
                        mCourseId = "";
                    } else if (liveStatus.equals("3")) {//推流结束,可以回放
                        // A finished stream also opens the player; startLivePlay sets play_type to
                        // "1" for it.
                        startLivePlay(baseActivity, bean.getEntity());
                    } else if (liveStatus.equals("4")) {//直播被老师强行停止
                        ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.hoster_leave));
                        mCourseId = "";
                    }
                } else {
                    mCourseId = "";
                    ShowUtils.showMsg(baseActivity, bean.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A failed request releases the guard so the user can retry the same course.
                super.onFail();
                mCourseId = "";
            }
        });
    }

    /**
     * 判断是否可以传人，然后传人对应的数据
     * 进入观看直播，或者回放处理
     *
     * @param baseActivity
     * @param entity
     */
    final void startLivePlay(final Activity baseActivity, final LiveStatusBean.Entity entity) {

        // A free time of exactly "300" is handled like an unpurchased course: the pay dialog is
        // shown, the guard is cleared and the player is not opened. An empty value or any other
        // value falls through to the player.
        if (!TextUtils.isEmpty(entity.getFreeTime())) {
            if (String.valueOf(300).equals(entity.getFreeTime())) {
                ShowUtils.showDiaLog(baseActivity, baseActivity.getString(R.string.remind), baseActivity.getString(R.string.no_buy_msg),
                        new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() {
                                UserStateUtil.turnToPayMentActivity(baseActivity,
                                        VolleyLog.TAG,
                                        entity.getCourseId(),
                                        entity.getCourseImage(),
                                        entity.getCourseName(),
                                        entity.getCoursePrice(),
                                        "ROOM2");
                            }
                        });
                mCourseId = "";
                return;
            }
        }

        //进入直播页面
        Intent intent = new Intent(baseActivity, XzbLivePlayerActivity.class);
        // pusher_id is the current user's id read from shared preferences, not an id taken from
        // the entity.
        intent.putExtra("pusher_id", SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
        intent.putExtra("play_url", entity.getPullAdress());
        intent.putExtra("pusher_name", entity.getTeacherName());
        intent.putExtra("pusher_avatar", entity.getTeacherIcon());
        // Both counters start from the same scan count; the "" + prefix turns it into a String
        // extra whatever its type.
        intent.putExtra("heart_count", "" + entity.getScanCount());
        intent.putExtra("member_count", "" + entity.getScanCount());
        intent.putExtra("group_id", entity.getGroupId());
        // The player takes "3" for live and "1" for a replay; here status "1" is live and "3" a replay.
        intent.putExtra("play_type", "1".equals(entity.getLiveStatus()) ? "3" : "1");
        // file_id reuses the group id.
        intent.putExtra("file_id", entity.getGroupId());
        // A null course image would throw inside getImageUrl, because getImageUrl calls contains
        // on it.
        intent.putExtra("cover_pic", getImageUrl(entity.getCourseImage()));
        intent.putExtra("timestamp", 0);
        intent.putExtra("room_title", entity.getCourseName());
        intent.putExtra("teacherName", entity.getTeacherName());
        intent.putExtra("teacherCompany", entity.getTeacherCompany());
        intent.putExtra("teacherIcon", entity.getTeacherIcon());
        intent.putExtra("courseId", entity.getCourseId());
        intent.putExtra("courseNumber", entity.getCourseNumber());
        intent.putExtra("screentype", entity.getVideoType());
        intent.putExtra("isOk", entity.getIsok());
        intent.putExtra("price", entity.getCoursePrice());
        intent.putExtra("freeTime", entity.getFreeTime());
        intent.putExtra("teacherPhone", entity.getTeacherPhone());
        // The guard is cleared before the player starts, so a later join for this course goes
        // ahead.
        mCourseId = "";

        baseActivity.startActivityForResult(intent, 1001);
    }

    // 上一次点击的时间
    private static long lastTime;

    // 判断当前点击两次的时间间隔
    public static boolean checkCanJoin() {
        boolean flag;
        // Example: lastTime starts at 0, so the first call returns true and records the time. A
        // call 1500 ms later returns false and leaves lastTime unchanged; a call 2001 ms after the
        // first returns true. The field is static, so the throttle is shared by every caller in
        // the process.
        if (System.currentTimeMillis() - lastTime > 2000L) {
            lastTime = System.currentTimeMillis();
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * 补全图片的url地址
     *
     * @param imageUrl 图片地址
     */
    public String getImageUrl(String imageUrl) {
        //域名前缀
        String mImageUrl = "";
        // A URL containing "http" anywhere is returned unchanged. Otherwise the path is appended
        // directly to a fixed static host prefix, with no slash inserted between them.
        if (!imageUrl.contains("http")) {
            mImageUrl = "http://static.example" + imageUrl;
        } else {
            mImageUrl = imageUrl;
        }
        return mImageUrl;
    }
}
