/*
 * Builds a query-string URI that carries the live room number, the user's role and identity, and
 * course details. It then gives that URI and the room number to a new EnterRoomPresenter, which
 * searches for the room. One overload reads the room and teacher data from a BeanLiveStudy entity
 * and takes liveType and price from the caller. The other takes room and teacher values directly
 * and always sends LIVE_TYPE_DAKA, with no price, isOK or free time. One static
 * JoinSuccessCallBack, set beforehand through setJoinSuccessCallBack, is handed to every presenter
 * these methods create.
 */
package cc.evrotra.online.bukalive.utils;

import android.app.Activity;
import android.net.Uri;

import buka.tv.utils.DebugLog;

import cc.evrotra.online.bukalive.interfaces.JoinSuccessCallBack;
import cc.evrotra.online.bukalive.presenter.EnterRoomPresenter;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

public class JoinBukaLiveUtil {

    /**
     * These constants are the query parameter names written into the URI, so whatever reads the
     * URI must use the same strings.
     */
    public static final String COURSE_ID = "courseId";

    public static final String COURSE_TITLE = "courseTitle";
    public static final String PRICE = "price";

    /**
     * The literal string, not the constant's name, is what appears in the URI, so a reader of this
     * parameter must match it exactly.
     */
    public static final String TEACHER_NAME = "teaherName";
    public static final String TEACHER_INFO = "teacherInfo";
    public static final String TEACHER_UID = "teacherUid";

    public static final String FREE_LIVE_TIME = "freeLiveTime";
    public static final String LIVE_TYPE = "liveType";//用于区分是否为打卡视频

    public static final String IS_OK = "isOK";

    /**
     * These are the values of LIVE_TYPE. The overload that takes a roomId always sends "1".
     */
    public static final String LIVE_TYPE_DAKA = "1";//打卡视频
    public static final String LIVE_TYPE_JINGPIN = "2"; //精品课视频

    /**
     * This field is static, so it is shared by every join call and lasts as long as the class is
     * loaded. It stays null until setJoinSuccessCallBack receives a non-null value.
     */
    private static JoinSuccessCallBack mJoinSuccessCallBack;

    //老师
    public static final String ROLE_TEACHER = "1";
    //学员
    public static final String ROLE_STUDENT = "2";

    /**
     * Its value is always Uri.encode'd before it goes into the URI, and an empty image is sent as
     * an empty string.
     */
    public static final String COURSE_IMG = "courseImg";

    /**
     * 加入不卡直播
     */
    public static void joinBukaLive(final Activity activity, String liveType, String role,
                                    String courseId, String courseImg,
                                    String courseTitle, String price,
                                    BeanLiveStudy bukaLiveRoomBean) {

        //当roomId = "" 时，将无法加入直播
        if (activity == null || StringUtil.isEmpty(role) ||
                StringUtil.isEmpty(courseId) || StringUtil.isEmpty(bukaLiveRoomBean.getEntity().getLiveRoomNumber())) {
            // The check reads the entity's room number, so bukaLiveRoomBean and its entity must be
            // non-null when this method is called. If any required field is empty, the method
            // stops here, and no URI or presenter is created.
            ShowUtils.showMsg(activity, "加入直播的角色、房间号等必要参数为空，无法开启直播");
            return;
        }
        //创建courseImg
        courseImg = StringUtil.isEmpty(courseImg) ? "" : courseImg;

        //不卡直播参数
        Uri uri = Uri.parse("http://www.liveapp.example" + "?" + "room_id=" + bukaLiveRoomBean.getEntity().getLiveRoomNumber() + "&" + "role=" + role + "&" + "liveType=" + liveType +
                "&" + "nickname=" + Uri.encode(UserStateUtil.getUserName()) + "&" + "token=" + "123" + "&" + "login_id=" + UserStateUtil.getUserId() + "&"
                + COURSE_ID + "=" + courseId + "&" + COURSE_IMG + "=" + Uri.encode(courseImg)
                + "&" + COURSE_TITLE + "=" + Uri.encode(courseTitle) + "&" +
                PRICE + "=" + price + "&" +
                TEACHER_NAME + "=" + Uri.encode(bukaLiveRoomBean.getEntity().getTeacherName()) + "&" +
                TEACHER_INFO + "=" + Uri.encode(bukaLiveRoomBean.getEntity().getTeacherIntro()) + "&" +
                TEACHER_UID + "=" + bukaLiveRoomBean.getEntity().getTeacherUid() + "&" +
                IS_OK + "=" + bukaLiveRoomBean.getEntity().getIsok() + "&" +
                FREE_LIVE_TIME + "=" + bukaLiveRoomBean.getEntity().getLiveTime());

        DebugLog.log("roomId", bukaLiveRoomBean.getEntity().getLiveRoomNumber());
        DebugLog.log("uri", uri);
        // Each call creates a new presenter. The callback is attached after searchRoom has been
        // called, and it is whatever the static field holds at that moment.
        EnterRoomPresenter enterRoomPresenter = new EnterRoomPresenter(activity);
        enterRoomPresenter.searchRoom(bukaLiveRoomBean.getEntity().getLiveRoomNumber(), uri);
        enterRoomPresenter.setJoinSuccessCallBack(mJoinSuccessCallBack);

    }

    /**
     * 创建直播房间的时候 加入不卡直播
     *
     * @param mContext
     * @param role
     * @param roomId
     * @param courseId
     * @param course_img
     * @param courseTitle
     * @param teacherName
     * @param teacherInfo
     * @param teacherUid
     */
    public static void joinBukaLive(final Activity mContext, String role, String roomId,
                                    String courseId, String course_img,
                                    String courseTitle,
                                    String teacherName, String teacherInfo, String teacherUid) {

        //当roomId = "" 时，将无法加入直播
        if (mContext == null || StringUtil.isEmpty(role) || StringUtil.isEmpty(roomId) || StringUtil.isEmpty(courseId)) {
            // The guard needs only the context, role, roomId and courseId. Teacher fields and the
            // title may be empty and are still encoded into the URI.
            ShowUtils.showMsg(mContext, "创建直播的角色、房间号等必要参数为空，无法开启直播");
            return;
        }
        /**
         * 创建course_img
         */
        course_img = StringUtil.isEmpty(course_img) ? "" : course_img;

        //不卡直播参数
        Uri uri = Uri.parse("http://www.liveapp.example" + "?" + "room_id=" + roomId + "&" + "role=" + role + "&" + "liveType=" + LIVE_TYPE_DAKA +
                "&" + "nickname=" + Uri.encode(UserStateUtil.getUserName()) + "&" + "token=" + "123" + "&" + "login_id=" + UserStateUtil.getUserId() + "&" +
                COURSE_ID + "=" + courseId + "&" + COURSE_IMG + "=" + Uri.encode(course_img) + "&" + COURSE_TITLE + "=" + Uri.encode(courseTitle) + "&" +
                TEACHER_NAME + "=" + Uri.encode(teacherName) + "&" + TEACHER_INFO + "=" + Uri.encode(teacherInfo) + "&" + TEACHER_UID + "=" + teacherUid);

        // Unlike the other overload, this URI has a fixed liveType of "1" and leaves out price,
        // isOK and freeLiveTime.
        DebugLog.log("roomId", roomId);
        DebugLog.log("uri", uri);
        EnterRoomPresenter enterRoomPresenter = new EnterRoomPresenter(mContext);
        enterRoomPresenter.searchRoom(roomId, uri);
        enterRoomPresenter.setJoinSuccessCallBack(mJoinSuccessCallBack);
    }


    /**
     * 加入直播回看
     */
    public static void joinBukaLiveVod(Activity context) {
        // No room is joined; the method only shows a notice.
        ShowUtils.showMsg(context, "直播回看暂未开放，敬请期待");
    }

    public static void setJoinSuccessCallBack(JoinSuccessCallBack mJoinSuccessCallBack) {
        // A null argument is ignored, so the callback cannot be cleared through this method. A
        // non-null argument replaces the old callback for all later joins.
        if (mJoinSuccessCallBack != null) {
            JoinBukaLiveUtil.mJoinSuccessCallBack = mJoinSuccessCallBack;
        }
    }
}
