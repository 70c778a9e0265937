/*
 * Reads the signed-in user's fields from SharedPreferencesUtil by key and treats a non-blank uid
 * as logged in. It also opens the login, payment and learning-record screens. loginInFailuer picks
 * one of two caller callbacks from that login check, while the NIM status is read from the SDK and
 * not from the stored fields.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.Intent;

import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.upuniversity.ActivityLearningRecords;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/**
 * 登录用户的状态，存于 SharedPreferencesUtil
 */
public class UserStateUtil {

    public static String getUserId() {
        return SharedPreferencesUtil.getInstance().spGetString("uid");
    }

    public static String getUserName() {
        return SharedPreferencesUtil.getInstance().spGetString("name");
    }

    public static String getUserAvatar() {
        return SharedPreferencesUtil.getInstance().spGetString("avatar");
    }

    /**
     * 是否WSOUP会员（登录时存的 isWSOUP 为 "1"）
     */
    public static boolean isWSOUPUser() {
        // Only the exact text "1" counts; any other stored value, or an empty one, means not a
        // member.
        return "1".equals(SharedPreferencesUtil.getInstance().spGetString("isWSOUP"));
    }

    public static boolean isLogined() {
        // Login is judged by the stored uid alone, so a blank or missing uid reads as logged out
        // whatever the other keys hold.
        return !StringUtil.isEmpty(getUserId());
    }

    public static boolean isNIMLogined() {
        // Reflects the NIM SDK's own connection state, which can differ from isLogined: a user
        // with a stored uid may still not be LOGINED here.
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public static String getUserMobile() {
        return SharedPreferencesUtil.getInstance().spGetString("mobile");
    }

    /**
     * 登录时存的用户类型（userType）
     */
    public static String getUserType() {
        return SharedPreferencesUtil.getInstance().spGetString("userType");
    }

    /**
     * 提示登录，确定后去登录
     */
    public static void NotLoginDialog(final Context context) {
        ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ShowUtils.ConfirmBackCall() {
            @Override
            public void confirmOperation() {
                // On confirm, LoginActivity is started from the same context the dialog was shown
                // with.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * 购买课程
     */
    public static void turnToPayMentActivity(Context context, String tag, String courseId, String courseImage,
                                             String courseName, String coursePrice, String type) {
        // Each course field is put under an extra of the same name, so PayMentActivity has to read
        // those exact keys.
        context.startActivity(new Intent(context, PayMentActivity.class).putExtra("courseId", courseId)
                .putExtra("courseImage", courseImage).putExtra("courseName", courseName)
                .putExtra("coursePrice", coursePrice).putExtra("type", type));
    }

    /**
     * 学习记录
     */
    public static void turnToUserLearningRecordsActivity(Context context, String tag) {
        context.startActivity(new Intent(context, ActivityLearningRecords.class));
    }

    /**
     * 检查登录：已登录时 successCallBack，否则 failureCallBack
     */
    public static void loginInFailuer(Context context, FailureCallBack failureCallBack,
                                      SuccessCallBack successCallBack, String tag) {
        // Exactly one callback runs, synchronously, chosen by isLogined at the moment of the call;
        // the one chosen must not be null.
        if (isLogined()) {
            successCallBack.onSuccessCallBack();
        } else {
            failureCallBack.onFailureCallBack();
        }
    }

    /**
     * 登录失效时的回调
     */
    public static abstract class FailureCallBack {
        public abstract void onFailureCallBack();
    }

    /**
     * 操作成功后的回调
     */
    public static abstract class SuccessCallBack {
        public abstract void onSuccessCallBack();
    }
}
