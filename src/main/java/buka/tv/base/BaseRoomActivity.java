/*
 * Base activity for a live room that shows an HTML slide document in a MyWebView and keeps the
 * page position in sync over RPC. onCreate sets up audio, a network receiver and a headset
 * receiver. It also prepares the web view, with a JavaScript bridge named "buka" and swipe
 * callbacks, then requests camera and microphone permission and routes the outcome to abstract
 * hooks. The bridge turns page reports from the document script into RPC broadcasts on the teacher
 * side and local page moves otherwise. mPlayPagerBean holds the last known page and drives
 * previous/next navigation and the arrow buttons. The receivers are active only between onResume
 * and onPause.
 */
package buka.tv.base;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import buka.tv.bean.DocPagerBean;
import buka.tv.bean.DocRpcBean;
import buka.tv.receiver.HeadsetPlugReceiver;
import buka.tv.receiver.NetChangeReceiver;
import buka.tv.utils.json.JsonUtils;
import buka.tv.view.webview.MyWebView;

import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.common.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.setting.MediaConfig;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;

public abstract class BaseRoomActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();

    /**
     * Message type codes for RPC and handler messages; within this class only RPC_HTML_PPT_URL and
     * RPC_HTML_PPT_ACTION are sent.
     */
    public static final int RPC_DAKA_LIVE_FINSISH=1000002;
    public static final int RPC_REQUEST_SPEAK = 1004;
    public static final int RPC_START_SPEAK = 1005;
    public static final int RPC_DISAGREE_SPEAK = 1009;
    public static final int RPC_CANCELRQUEST_SPEAK = 1011;
    public static final int RPC_AGREE_SPEAK = 1012;//两个人语音聊天
    public static final int RPC_TEACHER_KICK = 1015;//赶人
    public static final int RPC_TEACHER_AllBAN = 1016;//教师所有人禁言
    public static final int RPC_TEACHER_ONEBan = 1017;//个人禁言
    public static final int RPC_USER_OUT = 1020;
    public static final int RPC_Teacher_Vote_RQ = 1028;
    public static final int RPC_Teacher_Vote_RS = 1029;
    public static final int RPC_Teacher_Call_RQ = 1030;
    public static final int RPC_Student_Call_RS = 1031;
    public static final int RPC_HTML_PPT_URL = 4003;
    public static final int RPC_HTML_PPT_ACTION = 4010;
    public static final int RPC_HTML_GET_INFO = 4013;
    public static final int HANDLER_PUB = 40011;
    public static final int HANDLER_PLAY = 40012;
    public static final int HANDLER_PPT_CHANGE = 40013;
    public static final int RPC_VIDEO_OUT = 4014;
    public static final int RPC_MEDIA_CONNECT = 1033;
    public static final int RPC_VIDEO_TYPE = 1014;
    public static final int RPC_like_update=5001;




    protected AudioManager audioManager;

    /**
     * URL sent with every page RPC; clearWebView resets it to empty.
     */
    protected String docUrl = "";

    protected HeadsetPlugReceiver headsetPlugReceiver;

    protected NetChangeReceiver netChangeReceiver;

    protected abstract boolean isTeacher();

    protected abstract void onNetChange(boolean isConnected);

    protected abstract void changeDocBar(boolean isShow);

    /**
     * Dereferenced without null checks by the visibility setters, so they must be assigned before
     * any navigation or button update runs.
     */
    public ImageView iv_previous_page, iv_next_page;
    public MyWebView webView;

    /**
     * Last page reported by the document script; while it is null, goPreviousPage and goNextPage
     * do nothing.
     */
    public DocPagerBean mPlayPagerBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);//设置麦克风

        netChangeReceiver = new NetChangeReceiver();
        // Only the connected case is forwarded, so onNetChange is only ever called with true;
        // disconnects are ignored.
        netChangeReceiver.setListener(new NetChangeReceiver.NetConnectedListener() {
            @Override
            public void onNetConnected(boolean isConnected) { //监听网络变化
                if (isConnected) {
                    onNetChange(isConnected);
                }

            }
        });

        // Created here but registered only in onResume.
        headsetPlugReceiver = new HeadsetPlugReceiver();

        webView = MyWebView.createWebView(this);
        // "buka" is the object name the page script uses to call pptPaint and pptChanged.
        webView.addJavascriptInterface(new JavaScriptObject(),"buka");
        // A left swipe moves to the next page and a right swipe to the previous one.
        webView.setChromeClient(new MyWebView.ChromeCallback() {
            @Override
            public void leftScroll() {
                goNextPage();
            }

            @Override
            public void rightScroll() {
                goPreviousPage();
            }
        });

        // If both permissions are already held, onPermissionGranted runs synchronously inside
        // onCreate.
        requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionHandler() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onDenied() {
                super.onDenied();
                onPermissionDenied();
            }

            @Override
            public boolean onNeverAsk() {
               onPermissionNeverAsk();
                // The value returned here decides whether onRequestPermissionsResult shows its
                // settings toast: the toast appears only when it is false.
                return super.onNeverAsk();
            }
        });

    }

    protected abstract void onPermissionGranted();

    protected abstract void onPermissionDenied();

    protected abstract void onPermissionNeverAsk();

    @Override
    protected void onResume() {
        // Registered on every resume and released on every pause, so network and headset events
        // are received only while the activity is in the foreground.
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, dynamic_filter);

        IntentFilter headsetplugFilter = new IntentFilter();
        headsetplugFilter.addAction("android.intent.action.HEADSET_PLUG");
        headsetplugFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetPlugReceiver, headsetplugFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // MediaManager is notified before the receivers are released.
        MediaManager.getInstance().applicationWillResignActive();
        unregisterReceiver(netChangeReceiver);
        unregisterReceiver(headsetPlugReceiver);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        try {
            // After a normal onPause these are already unregistered, so the
            // IllegalArgumentException caught below is the usual outcome.
            unregisterReceiver(netChangeReceiver);
            unregisterReceiver(headsetPlugReceiver);
        } catch (IllegalArgumentException e) {
            // not registered: already released in onPause, or onResume never ran
        }
        super.onDestroy();

    }

    /**
     * Detaches the web view from its parent and clears its child views without destroying it;
     * later RPCs carry an empty docUrl until it is set again.
     */
    protected void clearWebView() {
        if (webView != null) {
            ViewGroup parent = ((ViewGroup) webView.getParent());
            if (parent != null)
                parent.removeView(webView);
            webView.removeAllViews();
        }
        docUrl = "";
    }






    /**
     * Broadcasts the page as a DocRpcBean (mode 1, ppt true) under RPC_HTML_PPT_URL, then moves
     * the local view to the same slide. A bean with slide 4, step 2 sends page 4, step 2 and runs
     * bukaPage(4). A null bean sends page 1, step 0 and runs bukaPage(1).
     */
    public void sendDocRpc(DocPagerBean bean) {
        if (bean != null) {
            DocRpcBean rpcBean = new DocRpcBean();
            rpcBean.setMode(1);
            rpcBean.setUrl(docUrl);
            rpcBean.setPage(bean.getSlide());
            rpcBean.setStep(bean.getStep());
            rpcBean.setPpt(true);
            RPCManager.getInstance().sendRpcMsg(JsonUtils.toJson(rpcBean), RPC_HTML_PPT_URL, 5000L);
            webView.loadUrl("javascript:bukaPage(" + bean.getSlide() + ")");

        } else {
            DocRpcBean rpcBean = new DocRpcBean();
            rpcBean.setMode(1);
            rpcBean.setUrl(docUrl);
            rpcBean.setPage(1);
            rpcBean.setStep(0);
            rpcBean.setPpt(true);
            RPCManager.getInstance().sendRpcMsg(JsonUtils.toJson(rpcBean), RPC_HTML_PPT_URL, 5000L);
            webView.loadUrl("javascript:bukaPage(" + 1 + ")");
        }
    }


    /**
     * Returns a new fixed configuration on each call: 640x360, bitrate starting at 300 within
     * 300–800, at most 15 frames per second, H264 video and Opus audio.
     */
    public MediaConfig getMediaConfig(){
        MediaConfig mediaConfig=new MediaConfig();
        mediaConfig.setHtmlppt(true);
        mediaConfig.setWidth(640);
        mediaConfig.setHeight(360);

        mediaConfig.setStartBitrate(300);
        mediaConfig.setTargetBitrate(500);
        mediaConfig.setMaxBitrate(800);
        mediaConfig.setMinBitrate(300);

        mediaConfig.setMaxFramerate(15);

        mediaConfig.setVideoCodecType(VideoCodecType.VideoCodecTypeH264);
        mediaConfig.setAudioCodecType(AudioCodecType.AudioCodecTypeOPUS);
        return mediaConfig;
    }

    /**
     * Copies each top-level key of a JSON object into a string map, converting non-string values
     * to text. Malformed input yields an empty map, because the exception is only printed.
     */
    protected Map<String, String> getSelectMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                String value = object.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Its methods are called from the page script on a WebView thread rather than the UI thread,
     * which is why pptChanged posts its work with runOnUiThread.
     */
    private class JavaScriptObject {

        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void pptPaint(String message) {
            // Only the teacher forwards drawing messages, passing the raw message on under
            // RPC_HTML_PPT_ACTION.
            if (isTeacher())
                RPCManager.getInstance().sendRpcMsg(message, RPC_HTML_PPT_ACTION, 5000L);
        }

        @JavascriptInterface
        public void pptChanged(final String message) {
            BaseRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTeacher()) {
                        // The message is either a control word ("loadingEnd", "bukaPrepared") or a
                        // DocPagerBean JSON. For the teacher, loadingEnd shows the document bar,
                        // and a page JSON is stored and broadcast. If parsing gives null,
                        // sendDocRpc falls back to page 1.
                        if ("loadingEnd".equals(message)) {
                            changeDocBar(true);
                        } else if (!"bukaPrepared".equals(message)) {

                            mPlayPagerBean = JsonUtils.fromJson(message, DocPagerBean.class);
                            sendDocRpc(mPlayPagerBean);
                        }
                    } else {
                        if ("loadingEnd".equals(message)) {
                            // On a viewer, loadingEnd restores the last known page: slide 3, step
                            // 2 runs bukaPage(3) and then bukaJump(3,2). Before any page has been
                            // seen, nothing happens.
                            if (mPlayPagerBean!=null){
                                String param="javascript:bukaPage("+mPlayPagerBean.getSlide()+")";
                                String jsondemon="javascript:bukaJump("+mPlayPagerBean.getSlide()+","+mPlayPagerBean.getStep()+")";
                                webView.loadUrl(param);
                                webView.loadUrl(jsondemon);
                            }
                        } else if (!"bukaPrepared".equals(message)) {
                            // Viewers only move their own view; no RPC is sent from this branch.
                            mPlayPagerBean = JsonUtils.fromJson(message, DocPagerBean.class);
                            if (mPlayPagerBean != null) {
                                webView.loadUrl("javascript:bukaPage(" + mPlayPagerBean.getSlide() + ")");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * When the previous index is 1, the previous arrow is hidden and the next arrow shown;
     * otherwise both are shown. The jump reuses the current step. mPlayPagerBean is not changed
     * here; it is replaced only when pptChanged delivers a new page.
     */
    protected void goPreviousPage() {
        if (webView != null && mPlayPagerBean != null) {
            if (mPlayPagerBean.getPreviousSlideIndex() == 1) {
                setLeftVisable(View.GONE);
                setRightVisiable(View.VISIBLE);
            } else {
                setBtnVisiable(View.VISIBLE);
            }
            webView.loadUrl("javascript:bukaPage(" + mPlayPagerBean.getPreviousSlideIndex() + ")");
            webView.loadUrl("javascript:bukaJump("+mPlayPagerBean.getPreviousSlideIndex()+","+ mPlayPagerBean.getStep()+")");
        }
    }

    /**
     * Mirrors goPreviousPage: when the next index equals the last slide index, the next arrow is
     * hidden and the previous arrow shown.
     */
    protected void goNextPage() {
        if (webView != null && mPlayPagerBean != null) {
            if (mPlayPagerBean.getNextSlideIndex() == mPlayPagerBean.getLastSlideIndex()) {
                setLeftVisable(View.VISIBLE);
                setRightVisiable(View.GONE);
            } else {
                setBtnVisiable(View.VISIBLE);
            }
            webView.loadUrl("javascript:bukaPage(" + mPlayPagerBean.getNextSlideIndex() + ")");
            webView.loadUrl("javascript:bukaJump("+mPlayPagerBean.getNextSlideIndex()+","+ mPlayPagerBean.getStep()+")");
        }
    }


    /**
     * Handler for the pending request; a second request replaces it, and it is never cleared after
     * a result.
     */
    private PermissionHandler mHandler;

    /**
     * Request code 1 is always used, and onRequestPermissionsResult does not check the code.
     */
    public void requestPermission(final String[] permissions, final PermissionHandler handler) {
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            handler.onGranted();
        } else {
            mHandler = handler;
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mHandler == null) return;
        // Any denied permission fails the check. If the system will no longer show a rationale,
        // onNeverAsk runs, with the settings toast unless it returns true; otherwise onDenied
        // runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            mHandler.onGranted();
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                if (!mHandler.onNeverAsk()) {
                    Toast.makeText(this, "权限已被拒绝,请在设置-应用-权限中打开", Toast.LENGTH_LONG).show();
                }
            } else {
                mHandler.onDenied();
            }
        }
    }

    public void setBtnVisiable(int arg) {
        setLeftVisable(arg);
        setRightVisiable(arg);

    }

    public void setLeftVisable(int arg) {
        // setVisibility is called only when the state actually changes.
        if (iv_previous_page.getVisibility() != arg) iv_previous_page.setVisibility(arg);

    }

    public void setRightVisiable(int arg) {
        if (iv_next_page.getVisibility() != arg) iv_next_page.setVisibility(arg);
    }
}
