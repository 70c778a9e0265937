/*
 * Dialog with four share buttons that post a live course's link through ShareSDK to WeChat chat,
 * WeChat Moments, QQ or Sina Weibo. onCreate initialises MobSDK and binds all four buttons to
 * onClick. onClick maps each view id to a private type code and calls shareLive. shareLive builds
 * the title, text, image and link from the CourseInfo given at construction and checks that the
 * target app is installed, showing a message if it is not. cancel and dismiss also notify an
 * optional OnCancelOrDismiss listener.
 */
package cc.evrotra.online.bukalive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import buka.tv.utils.LogUtil;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.utils.WeixinQQUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

/**
 * 直播分享对话框
 *
 */

public class LiveShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "LiveShareDialog";
    private Context mContext;
    /**
     * The constant initialisers make these compile-time constants, which is what lets shareLive
     * use them as case labels. The values run from 1 to 4.
     */
    private final int WEIXIN = 1;
    private final int WEIXIN_CIRCLE = WEIXIN + 1;
    private final int QQ_SHARE = WEIXIN + 2;
    private final int WEIBO = WEIXIN + 3;
    /**
     * Set once in the constructor and read on each click. It and its mLiveType must be non-null
     * before any button is pressed.
     */
    private CourseInfo courseInfo;

    private LiveShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public LiveShareDialog(@NonNull Context mContext,CourseInfo courseInfo) {
        this(mContext, R.style.memberMenuDialog);
        this.mContext = mContext;
        this.courseInfo = courseInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_share);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Initialised before the buttons get their listeners, so the SDK is ready before the first
        // shareLive call.
        MobSDK.init(mContext.getApplicationContext());
        initView();
        initData();
        initListener();

    }

    private void initView() {
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
    }

    private void initListener() {

    }

    @Override
    public void show() {
        super.show();

    }

    private void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                shareLive(WEIXIN);
                break;
            case R.id.tv_share_weibo:
                shareLive(WEIBO);
                break;
            case R.id.tv_share_wechat_circle:
                shareLive(WEIXIN_CIRCLE);
                break;
            case R.id.tv_share_qq:
                shareLive(QQ_SHARE);
                break;
        }

    }

    /**
     * All four targets read the same derived values. Only the platform, the installed-app check
     * and the link setter used differ between them.
     */
    private void shareLive(int type) {
        UserStateUtil.getUserId();
        // The link is the constant prefix plus courseId, so courseId "123" gives SHAR_LIVE
        // followed by "123".
        String url = ConstantsOnline.SHAR_LIVE + courseInfo.courseId;
        String site = OnlineApp.myApp.context.getString(R.string.app_name);
        String title = courseInfo.courseName;
        // Any live type other than "1", including an empty one, is labelled as the second type.
        String courseType = courseInfo.mLiveType.equals("1") ? "大咖直播" : "精品直播";
        // Example: liveType "1" and teacherName "T" give "类型: 大咖直播", then a newline, then "导师: T".
        String content = "类型: " + courseType + "\n导师: " + courseInfo.teacherName;
        // courseImg is appended directly to a fixed host with no separator, so any separator has
        // to come from courseImg itself.
        String imgUrl = "http://static.example" + courseInfo.courseImg;
        switch (type) {
            case WEIXIN:
                if (WeixinQQUtil.isWeixinAvilible(mContext)) {//判断是否安装了微信
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);                 //分享标题
                    sp.setImageUrl(imgUrl);            //分享图片
                    sp.setText(content);               //分享内容
                    sp.setUrl(url);                     //设置网址
                    sp.setSite(site);                    //发布分享的网站名称
                    sp.setShareType(4);
                    // ShareSDK.getPlatform looks the platform up by its registered name. The chat
                    // and Moments cases differ only in this name.
                    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                    weixin.share(sp);
                } else {
                    ShowUtils.showMsg(mContext, mContext.getString(R.string.no_wechact_client));
                }
                break;
            case WEIXIN_CIRCLE:
                if (WeixinQQUtil.isWeixinAvilible(mContext)) {//判断是否安装了微信
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);                 //分享标题
                    sp.setImageUrl(imgUrl);            //分享图片
                    sp.setText(content);               //分享内容
                    sp.setUrl(url);                     //设置网址
                    sp.setSite(site);                    //发布分享的网站名称
                    sp.setShareType(4);
                    Platform pyq = ShareSDK.getPlatform(WechatMoments.NAME);
                    pyq.share(sp);
                } else {
                    ShowUtils.showMsg(mContext, mContext.getString(R.string.no_wechact_client));
                }
                break;
            case QQ_SHARE:
                if (WeixinQQUtil.isQQClientAvailable(mContext)) {//判断是否安装了qq
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);                 //分享标题
                    sp.setImageUrl(imgUrl);            //分享图片
                    sp.setText(content);               //分享内容
                    sp.setSite(site);                    //发布分享的网站名称
                    // QQ takes the link through setTitleUrl rather than setUrl, and Weibo below
                    // does the same.
                    sp.setTitleUrl(url);              //设置网址
                    LogUtil.log(url);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(sp);
                } else {
                    ShowUtils.showMsg(mContext, mContext.getString(R.string.no_qq_client));
                }
                break;
            case WEIBO:
                if ((WeixinQQUtil.isSinaWeiBoAvilible(mContext))) {
                    // Weibo gets no site name, unlike the other three targets.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(title);                 //分享标题
                    sp.setText(content);               //分享内容
                    sp.setImageUrl(imgUrl);            //分享图片
                    sp.setTitleUrl(url);              //分享网址
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.share(sp);
                } else {
                    ShowUtils.showMsg(mContext, mContext.getString(R.string.no_sina_client));
                }
                break;
        }

    }


    private OnCancelOrDismiss mOnCancelOrDismiss;

    @Override
    public void cancel() {
        // Dialog.cancel() itself calls dismiss(), so a cancel notifies the listener here and again
        // through the dismiss override.
        super.cancel();
        if (mOnCancelOrDismiss != null) {
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnCancelOrDismiss != null) {
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

    /**
     * A null argument is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOnCancelOrDismiss(OnCancelOrDismiss onCancelOrDismiss) {
        if (onCancelOrDismiss != null) {
            this.mOnCancelOrDismiss = onCancelOrDismiss;
        }
    }

    /**
     * Plain holder for the five course fields that shareLive reads. The constructor takes them in
     * the order name, id, teacher, image, type.
     */
    public static class CourseInfo {
        public String courseName;
        public String courseId;
        public String teacherName;
        public String courseImg;
        public String mLiveType;

        public CourseInfo(String courseName, String courseId, String teacherName, String courseImg, String liveType) {
            this.courseName = courseName;
            this.courseId = courseId;
            this.teacherName = teacherName;
            this.courseImg = courseImg;
            this.mLiveType = liveType;
        }
    }

}
