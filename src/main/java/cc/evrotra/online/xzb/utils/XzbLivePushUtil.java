/*
 * Gathers helpers for a live-streaming host screen: creating and stopping the server-side live
 * session, runtime permission checks, microphone toggling, chat and bullet-comment message
 * handling, dialogs, and pausing the pusher during phone calls. creatLive records the start time
 * and finishLive clears it, and the singleton also carries the mic-muted flag across calls.
 * Network calls go through XzbNetUtil with an XzbRequestVO and are parsed into a bean for an
 * XzbDataCallBack. Permission checks return false after firing a request, so callers must resume
 * in their permission-result handler.
 */
package cc.evrotra.online.xzb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.upedu.netutil.base.BaseBeanV2;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.xzb.bean.OrderLiveBean;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.MessageRefresh;
import cc.evrotra.xiaozhibo.push.DetailDialogFragment;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.tencent.rtmp.TXLivePusher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Module:   直播管理工具类
 *
 */
public class XzbLivePushUtil {
    /**
     * Start time of the live created by the last creatLive call; finishLive resets it to "".
     */
    private String startTime;
    /**
     * Current mute state, set by openOrColseMic. It lives in the singleton, so it persists between
     * calls and across screens.
     */
    private boolean isCloseMic = false;
    /**
     * Used as the request tag for the network requests this class builds.
     */
    private String TAG = XzbLivePushUtil.class.getSimpleName();

    //线程安全的懒汉单例
    public static XzbLivePushUtil getInstance() {
        // The holder's static field is created when XzbLivePushHolder is first initialized, which
        // happens on the first call here. The JVM runs class initialization once, so concurrent
        // first calls get the same instance without explicit locking.
        return XzbLivePushHolder.instance;
    }

    /**
     * 需求：调用预创建直播接口API，成功后，调用小直播后台开启直播间
     *
     * @param baseActivity
     * @param subject        课程ID
     * @param courseName     课程名称
     * @param coursePrice    课程价格
     * @param courseImage    课程封面
     * @param teacherName    教师名称
     * @param teacherCompany 老师介绍
     * @param startTime      直播开始时间
     * @param callBack       回调数据
     */
    public void creatLive(TCBaseActivity baseActivity, String subject, String courseName,
                          String coursePrice, String courseImage, String teacherName,
                          String teacherCompany, String startTime, XzbDataCallBack callBack) {
        this.startTime = startTime;
        // Sends the pre-create request with fixed "1" and "" arguments alongside the course fields
        // and current user id. The parsed OrderLiveBean goes straight to callBack with no handling
        // here.
        XzbRequestVO vo = new XzbRequestVO(ConstantsOnline.ORDER_LIVE, baseActivity, XzbParamsMapUtil.orderLive("1", startTime, subject, "", UserStateUtil.getUserId(), courseImage, coursePrice, courseName, teacherName, teacherCompany), new XzbMyBaseParser(OrderLiveBean.class), TAG);
        XzbNetUtil.getInstance().requestData(vo, callBack);
    }

    private static class XzbLivePushHolder {
        /**
         * Created on holder initialization, not when XzbLivePushUtil itself loads.
         */
        private static XzbLivePushUtil instance = new XzbLivePushUtil();
    }

    /**
     * 检测权限
     *
     * @param baseActivity
     * @return
     */
    public boolean checkPermission(Activity baseActivity) {
        // Below API 23, permissions are granted at install, so true is returned without any check.
        if (Build.VERSION.SDK_INT >= 23) {

            //当前系统为android 6.0以上的，需要申请权限
            List<String> permissions = new ArrayList<String>();

            // 读写权限是必须的，就算只录视频也需要卡缓存，需要读写磁盘权限
            if (ActivityCompat.checkSelfPermission(baseActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(baseActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(baseActivity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(baseActivity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.RECORD_AUDIO);
            }

            // All missing permissions go into one request with code 100. If, for example, only
            // RECORD_AUDIO is missing, the array holds that single entry. Returning false tells
            // the caller to wait for the permission result instead of starting capture.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(baseActivity,
                        permissions.toArray(new String[0]),
                        100);
                //若权限有被拒的，这会再请求系统权限弹窗,禁止再次询问的权限回调时候引导用户去设置页面设置
                return false;
            }
        }
        return true;
    }


    /**
     * 检测权限
     *
     * @param baseActivity
     * @return
     */
    public boolean checkCameraPermission(Activity baseActivity) {
        if (Build.VERSION.SDK_INT >= 23) {

            //当前系统为android 6.0以上的，需要申请权限
            List<String> permissions = new ArrayList<String>();

            if (ActivityCompat.checkSelfPermission(baseActivity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }


            if (permissions.size() != 0) {
                // This uses the same request code 100 as checkPermission, so the result handler
                // cannot tell the two apart by code alone.
                ActivityCompat.requestPermissions(baseActivity,
                        permissions.toArray(new String[0]),
                        100);
                //若权限有被拒的，这会再请求系统权限弹窗,禁止再次询问的权限回调时候引导用户去设置页面设置
                return false;
            }
        }
        return true;
    }


    /**
     * 停止后台直播间信息
     *
     * @param baseActivity
     */
    public void finishLive(final TCBaseActivity baseActivity, OrderLiveBean liveBean, String stopReason) {
        // Without a course id, no stop request is sent and no message is shown, but startTime is
        // still cleared below.
        if (liveBean != null && liveBean.getEntity() != null && liveBean.getEntity().getCourseId() != null) {
            // The stop time is taken from StringUtil.getStringDate() at the moment of the call.
            XzbRequestVO vo = new XzbRequestVO(ConstantsOnline.STOP_LIVE, baseActivity, XzbParamsMapUtil.teacherStopLive(liveBean.getEntity().getCourseId(), stopReason, StringUtil.getStringDate(), "1"), new XzbMyBaseParser(BaseBeanV2.class), TAG);
            XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<BaseBeanV2>() {
                @Override
                public void onSuccess(BaseBeanV2 bean) {
                    // Only a success flag of exactly "true" counts; comparing from the literal
                    // side means a null flag reports failure instead of throwing.
                    if ("true".equals(bean.getSuccess())) {
                        ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.exit_success));
                    } else {
                        ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.exit_fail));
                    }
                }

                @Override
                public void onFail() {
                    ShowUtils.showMsg(baseActivity, baseActivity.getString(R.string.exit_fail));
                    super.onFail();
                }
            });
        }
        startTime = "";
    }

    /**
     * 显示输入消息的dialog
     *
     * @param baseActivity
     * @param langdscape
     * @param inputDialog
     */
    public void showInputMsgDialog(TCBaseActivity baseActivity, String langdscape, TCInputTextMsgDialog inputDialog) {
        WindowManager windowManager = baseActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = inputDialog.getWindow().getAttributes();
        // The width is set to the full display width before show, so the dialog spans the screen.
        lp.width = display.getWidth(); //设置宽度
        inputDialog.getWindow().setAttributes(lp);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
        // For "0", the soft keyboard is also requested explicitly after show; other values rely on
        // the SOFT_INPUT_STATE_VISIBLE mode alone.
        if ("0".equals(langdscape)) {
            inputDialog.showSoftInputFromWindow();
        }
    }

    /**
     * 打开或关闭麦克风
     *
     * @param baseActivity
     * @param view
     * @param mAudioManage
     */
    public void openOrColseMic(TCBaseActivity baseActivity, View view, AudioManager mAudioManage) {
        TextView tvBtn = null;
        // Only a TextView can toggle; any other view leaves the microphone and isCloseMic
        // unchanged.
        if (view instanceof TextView) {
            tvBtn = (TextView) view;
        }
        // Falls back to the system audio service when no AudioManager is passed.
        final AudioManager audioManage = mAudioManage == null ? (AudioManager) baseActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) : mAudioManage;
        if (tvBtn != null) {
            // 静音状态(选择时)
            Drawable drawable = tvBtn.getCompoundDrawables()[1];

            // Index 1 of getCompoundDrawables is the top drawable, which must be non-null. Its
            // level both stores and shows the state: level 0 becomes 1 and mutes, while any
            // non-zero level becomes 0 and unmutes.
            if (drawable.getLevel() == 0) {
                drawable.setLevel(1);
                isCloseMic = true;
            } else {
                drawable.setLevel(0);
                isCloseMic = false;
            }
            audioManage.setMicrophoneMute(isCloseMic);
        }
    }

    /**
     * 显示统计数据dialog
     *
     * @param baseActivity
     * @param totalMemberCount
     */
    public void showDetailDialog(TCBaseActivity baseActivity, long totalMemberCount) {
        DetailDialogFragment detailFragment = new DetailDialogFragment();
        Bundle bundle = new Bundle();
        // Locale.CHINA fixes the formatting locale, so the count renders the same on every device;
        // for example, 1200 becomes "1200".
        bundle.putString("totalMemberCount", String.format(Locale.CHINA, "%d", totalMemberCount));
        detailFragment.setArguments(bundle);
        detailFragment.setCancelable(false);
        if (detailFragment.isAdded()) {
            detailFragment.dismiss();
        } else {
            detailFragment.show(baseActivity.getFragmentManager(), "");
        }
    }

    /**
     * 处理文本消息
     *
     * @param userInfo
     * @param content
     * @param messageRefresh
     */
    public void handleTextMsg(TCSimpleUserInfo userInfo, String content, MessageRefresh messageRefresh) {
        TCChatEntity entity = new TCChatEntity();
        // When StringUtil.isEmpty reports the nickname empty, the user id becomes the sender name
        // instead.
        if (StringUtil.isEmpty(userInfo.nickname)) {
            entity.setSenderName(userInfo.userid);
        } else {
            entity.setSenderName(userInfo.nickname);
        }
        // ":" is appended to the chosen name unless one is already present. "Tom" becomes "Tom:".
        if (!entity.getSenderName().contains(":")){
            entity.setSenderName(entity.getSenderName() + ":");
        }

        entity.setContext(content);
        // Text messages and danmu messages both enter the chat list with type 0.
        entity.setType(0);
        messageRefresh.updateData(entity);
    }

    /**
     * 处理弹幕消息
     *
     * @param danmuMgr
     * @param userInfo
     * @param danmuMsg
     * @param messageRefresh
     */
    public void handleDanmuMsg(TCDanmuMgr danmuMgr, TCSimpleUserInfo userInfo, String danmuMsg, MessageRefresh messageRefresh) {
        TCChatEntity entity = new TCChatEntity();
        // Unlike handleTextMsg, this uses the nickname as it is, with no user-id fallback and no
        // ":" suffix.
        entity.setSenderName(userInfo.nickname);
        entity.setContext(danmuMsg);
        entity.setType(0);
        messageRefresh.updateData(entity);
        // The message always reaches the chat list; the on-screen danmu is added only when a
        // manager is given.
        if (danmuMgr != null) {
            danmuMgr.addDanmu(userInfo.headpic, userInfo.nickname, danmuMsg);
        }
    }

    /**
     * PhoneStateListener
     * <p/>
     * 监听通话状态，通话等事件发生时，为避免推流在通话时异常带来的应用问题，选择暂停推流
     */
    public static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * Held weakly so this listener alone does not keep the pusher reachable; once the pusher
         * is collected, every state change does nothing.
         */
        WeakReference<TXLivePusher> mPusher;

        public TXPhoneStateListener(TXLivePusher pusher) {
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            // Ringing and an active call both pause pushing, and returning to idle resumes it.
            // resumePusher is called on idle even when no pause came before.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pusher != null) pusher.resumePusher();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (pusher != null) pusher.pausePusher();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (pusher != null) pusher.pausePusher();
                    break;
                default:
                    break;
            }
        }
    }
}
