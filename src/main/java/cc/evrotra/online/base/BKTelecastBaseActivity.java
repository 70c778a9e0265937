/*
 * Abstract live-room activity that wraps the streaming SDK and device services for its subclasses.
 * initData creates the loading dialog and registers the network and headset receivers. It saves
 * the current audio mode, speakerphone and mic-mute state, then switches to communication mode
 * with the speaker on and the mic muted, and builds the chat input dialog. onDestroy unregisters
 * the receivers and writes the saved audio state back. SDK stream results reach the abstract
 * handlers on the UI thread, a bright-screen wake lock is held between onResume and onPause, and
 * orientation changes drive the tab, bottom-bar and landscape or portrait hooks.
 */
package cc.evrotra.online.base;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import buka.tv.receiver.HeadsetPlugReceiver;

import cc.evrotra.online.receiver.NetWorkChangeReceiver;
import cc.evrotra.online.utils.InputMessageDialogUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.setting.MediaConfig;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;

/**
 * 直播间-布卡TV SDK基础页 对TV SDK以及工具类进行封装
 */

public abstract class BKTelecastBaseActivity extends LayoutTabsNoBaseActivity {
    public static final int RPC_GET_IOS = 1000001;//IOS
    public static final int RPC_like_update = 5001;  //赞
    public static final int RPC_TEACHER_KICK = 1015; //踢人
    public static final int RPC_TEACHER_AllBAN = 1016; //全员禁言
    public static final int RPC_TEACHER_ONEBan = 1017; //单人禁言
    public static final int RPC_USER_OUT = 1020; //用户离开课堂
    public static final int RPC_Teacher_Vote_RQ = 1028; //老师发起投票
    public static final int RPC_Teacher_Vote_RS = 1029; //学生响应投票
    public static final int RPC_Teacher_Call_RQ = 1030; //老师点名
    public static final int RPC_Student_Call_RS = 1031; //学生签到
    public static final int RPC_MEDIA_CONNECT = 1033;//音频
    public static final int RPC_HTML_PPT_URL = 4003;//PPT切换图片地址
    public static final int RPC_HTML_PPT_ACTION = 4010;//用于播放 暂停 翻页返回结果
    public static final int RPC_VIDEO_OUT = 4014; //用于视频的退出
    public static final int RPC_HTML_GET_INFO = 4013; //用于收取接口数据
    /**
     * A new lock is created and acquired in every onResume, and the latest one is released in
     * onPause, so acquire and release stay paired per cycle.
     */
    private PowerManager.WakeLock mWakeLock;
    protected Dialog loadingDialog;//加载框
    private NetWorkChangeReceiver netChangeReceiver; //网络变化监听
    private HeadsetPlugReceiver headsetPlugReceiver; //耳机变化监听
    private AudioManager audioManager; //声音管理,扬声器和听筒
    /**
     * These three saved values are captured in initData before any audio change, and onDestroy
     * restores them.
     */
    private int savedAudioMode; //进入前的音频模式
    private boolean savedSpeakerphoneOn; //进入前的扬声器状态
    private boolean savedMicrophoneMute; //进入前的麦克风静音状态
    /**
     * Recomputed on every configuration change: true exactly when the current orientation is
     * landscape.
     */
    protected boolean isFullScreen = false;  //是否全屏

    //将JSON字符串解析为键值Map
    protected Map<String, String> getSelectMap(String selectMap) {
        // Each top-level key maps to getString of its value, which turns non-string values into
        // text, e.g. {"a":"1","b":2} gives a=1, b=2. Nested objects come back as their JSON text.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(selectMap);

            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;

            while (iterator.hasNext()) {
                key = String.valueOf(iterator.next());
                value = jsonObject.getString(key);
                map.put(key, value);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //流回调切换到UI线程处理
    public StreamListener streamListener = new StreamListener() {
        @Override
        public void onStreamPublishSuccess(final Stream stream, final SurfaceView surfaceView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    streamPublishSuccess(stream, surfaceView);
                }
            });
        }

        @Override
        public void onStreamPlaySuccess(final Stream stream, final SurfaceView surfaceView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    streamPlaySuccess(stream, surfaceView);
                }
            });
        }

        /**
         * 发布失败
         *
         * @param surfaceView
         */
        @Override
        public void onStreamPublishError(final SurfaceView surfaceView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    streamPublishError(surfaceView);
                }
            });
        }

        @Override
        public void onStreamPlayError(final SurfaceView surfaceView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    streamPlayError(surfaceView);
                }
            });
        }
    };

    /**
     * 流推送成功 ui处理
     *
     * @param stream
     * @param surfaceView
     */
    protected abstract void streamPublishSuccess(Stream stream, final SurfaceView surfaceView);

    /**
     * 流播放成功 ui处理
     *
     * @param stream
     * @param surfaceView
     */
    protected abstract void streamPlaySuccess(Stream stream, final SurfaceView surfaceView);

    /**
     * 流推送失败 ui处理
     *
     * @param surfaceView
     */
    protected abstract void streamPublishError(final SurfaceView surfaceView);


    /**
     * 流播放失败ui处理
     *
     * @param surfaceView
     */
    protected abstract void streamPlayError(final SurfaceView surfaceView);


    /**
     * 设置全屏
     */
    protected void full(boolean enable) {
        // Both branches cast the context field to Activity, so that field must refer to an
        // Activity window.
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (enable) {
            // Hiding the keyboard also clears focus from the chat box and marks the keyboard
            // hidden, so no input method stays over the fullscreen content.
            hideInputMethod();
            // Hides the status and navigation bars and lays content out behind them; IMMERSIVE
            // lets a user swipe the bars back.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            //隐藏标题栏
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // OR adds only the fullscreen bit and keeps the other window flags; the exit branch
            // clears the same bit with AND of its complement.
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(lp);
            //隐藏状态栏
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // On leaving fullscreen the soft input is set to pan, so the keyboard shifts the
            // window instead of resizing it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // 去除全屏显示
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(lp);
            // 显示出来状态栏
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the orientation from the current resources rather than newConfig. Landscape hides
        // the tabs, pager and bottom bar; portrait shows them. The bottom bar only changes while
        // the pager is on its last page, and any other orientation value changes only
        // isFullScreen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横向
            setTwelfthLayoutVisibility(View.GONE);
            setLlBottomVieibility(View.GONE);
            landscapeModle(); //横屏
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //纵向
            setTwelfthLayoutVisibility(View.VISIBLE);
            setLlBottomVieibility(View.VISIBLE);
            portraitModle(); //竖屏
        }

        isFullScreen = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        setStatusBarState(false);


    }

    /**
     * 控制竖屏
     */
    protected abstract void portraitModle();

    /**
     * 控制横屏
     */
    protected abstract void landscapeModle();


    InputMessageDialogUtil messageDialogUtil;


    @Override
    protected void initData() {
        // The order matters: the audio state must be saved before it is changed, otherwise
        // onDestroy would restore the altered values instead of the ones from before entry.
        loadingDialog = ShowUtils.createLoadingDialog(context, true);
        /***注册广播**/
        initRegisterReceiver();

        // The AudioManager is taken from the application context.
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        //打开扬声器，麦克风静音，设置为通话模式
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMicrophoneMute(true);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);


        //基础聊天 输入框
        messageDialogUtil = new InputMessageDialogUtil(context, new InputMessageDialogUtil.MessageCallBack() {
            @Override
            public void onInputMessage(String msg) {
                //输入状态时 进行回调
                setChatMessage(msg);
            }

            @Override
            public void onSendInputMessage(String msg) {

            }
        });

        messageDialogUtil.setOnSendMessageListener(new InputMessageDialogUtil.onSendMessageListener() {
            @Override
            public void onSendMessageClick(String msg) {
                // The bar is re-shown first, but only if the pager is on its last page, and then
                // the dialog is closed.
                setLlBottomVieibility(View.VISIBLE);
                //隐藏 输入框
                messageDialogUtil.cancel();
                //发送消息
                if (!mIsSpeak) {
                    inputSendMessage(msg);
                } else {
                    ShowUtils.showMsg(context, "全员禁言");
                }
                // When not muted, the field is cleared after sending, e.g. "hi" is sent and the
                // field becomes "". When muted, nothing is sent and the draft is kept in the
                // field.
                setChatMessage(mIsSpeak ? msg : "");
            }

        });

    }

    @Override
    protected void initTitle() {
        setTitleViewVisibility(View.GONE);
    }


    /**
     * The network receiver listens only for connectivity changes, and the headset receiver listens
     * for wired plug events and Bluetooth headset connection changes. Both are unregistered in
     * onDestroy.
     */
    private void initRegisterReceiver() {
        //网络状态变化
        netChangeReceiver = new NetWorkChangeReceiver();
        //耳机状态
        headsetPlugReceiver = new HeadsetPlugReceiver();

        //注册网络广播
        IntentFilter filters = new IntentFilter();
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络变化action
        registerReceiver(netChangeReceiver, filters);
        //注册 耳机广播
        IntentFilter headfilters = new IntentFilter();
        //添加耳机action
        headfilters.addAction(AudioManager.ACTION_HEADSET_PLUG);
        headfilters.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, headfilters);

        // Network callbacks are forwarded unchanged to the two abstract hooks below.
        netChangeReceiver.setNetWorkBackCall(new NetWorkChangeReceiver.NetWorkBackCall() {
            @Override
            public void isWifiWork(Boolean wifiWork) {
                //wifi 切换
                onWifiWork(wifiWork);
            }

            @Override
            public void isNetConnected(Boolean connected) {
                onNetConnected(connected);
            }
        });

    }

    /**
     * Wi-Fi切换
     *
     * @param connected
     */
    protected abstract void onWifiWork(Boolean connected);

    /**
     * 网络连接/断线
     *
     * @param connected
     */
    protected abstract void onNetConnected(Boolean connected);


    @Override
    protected void initListener() {
        super.initListener();
    }


    /**
     * 关于推流配置
     */
    public MediaConfig getMediaConfig() {
        // A fresh config is built on each call: 320x180 video with HTML PPT on, bitrate starting
        // at its minimum of 100 and allowed up to 300, with the target equal to the maximum, at
        // most 10 frames per second, H.264 video and Opus audio.
        MediaConfig mediaConfig = new MediaConfig();

        mediaConfig.setHtmlppt(true);
        mediaConfig.setWidth(320);
        mediaConfig.setHeight(180);
        //开始码率
        mediaConfig.setStartBitrate(100);
        //目标码率
        mediaConfig.setTargetBitrate(300);
        //最大码率
        mediaConfig.setMaxBitrate(300);
        //最小码率
        mediaConfig.setMinBitrate(100);
        //最大帧
        mediaConfig.setMaxFramerate(10);
        //视频码
        mediaConfig.setVideoCodecType(VideoCodecType.VideoCodecTypeH264);
        //音频码
        mediaConfig.setAudioCodecType(AudioCodecType.AudioCodecTypeOPUS);
        return mediaConfig;
    }


    /**
     * 数据错误提示框
     */
    public void showErrorDataTip() {
        // Confirming closes the live room; this method passes no other action.
        ShowUtils.showDiaLog(context,
                "温馨提示",
                "数据错误,请反馈信息,谢谢!" + "是否退出直播间?",
                new ShowUtils.ConfirmBackCall() {
                    @Override
                    public void confirmOperation() {
                        ((Activity) context).finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers an onPause that comes before any onResume has created the lock.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on at full brightness while the room is in front; ON_AFTER_RELEASE
        // keeps it on briefly after release.
        mWakeLock = pm.newWakeLock((PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "CCPlay");
        mWakeLock.acquire();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover a destroy that happens before initData has registered the
        // receivers or captured the audio state.
        if (headsetPlugReceiver != null) {
            unregisterReceiver(headsetPlugReceiver);
        }
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        if (audioManager != null) {
            audioManager.setMode(savedAudioMode);
            audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
            audioManager.setMicrophoneMute(savedMicrophoneMute);
        }

    }


    /**
     * 点击输入框  发送消息
     *
     * @param channel
     */
    @Override
    public void chatEditTextOnClick(String channel) {
        super.chatEditTextOnClick(channel);
        // mIsSpeak true means everyone is muted, so only a toast is shown. Otherwise the inline
        // bar is hidden and the dialog opens pre-filled with the bar's current text.
        if (mIsSpeak) {
            ShowUtils.showMsg(context, "全局禁言中");
        } else {
            setchatVisibility(View.GONE);
            if (messageDialogUtil != null) {
                messageDialogUtil.setInputMessage(channel);
                messageDialogUtil.show();
            }
        }
    }

}
