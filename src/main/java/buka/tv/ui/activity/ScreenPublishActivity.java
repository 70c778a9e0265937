/*
 * Runs one live classroom screen: it reads the room login from the launching intent, stores the
 * token, user id and nickname, then connects and joins through the presenter before building the
 * video and document panes. The two panes are inflated once and swapped between a small container
 * and a large one, and that swap is mirrored to other users over RPC type 4014. Incoming RPCs are
 * routed by numeric type through onRpc, which changes chat ban icons, tears down streams when a
 * session leaves, and drives the document WebView with javascript: calls. Shared fields
 * (roomState, isOut, the three streams) tie the handlers together, and releaseResources must run
 * before the screen finishes.
 */
package buka.tv.ui.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buka.tv.R;
import buka.tv.base.BaseRoomActivity;
import buka.tv.bean.DocRpcBean;
import buka.tv.bean.DocumentInfo;
import buka.tv.bean.QianDaoInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.bean.RoomSpeakInfo;
import buka.tv.bean.RpcSreakInfo;
import buka.tv.bean.SystemChat;
import buka.tv.protocol.ChangeDocProtocol;
import buka.tv.protocol.RecordStopProtocol;
import buka.tv.ui.adapter.ChatAdapter;
import buka.tv.utils.DebugLog;
import buka.tv.utils.IosLog;
import buka.tv.utils.LogUtil;
import buka.tv.utils.TokenUtil;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.json.JsonUtils;
import buka.tv.utils.text.StringUtil;
import buka.tv.view.ChatInputDialog;
import buka.tv.view.dialog.DocumentDialog;
import buka.tv.view.dialog.DocumentListDialog;
import buka.tv.view.dialog.RollCallDialog;
import buka.tv.view.dialog.SelectDialog;
import buka.tv.view.dialog.SignInDialog;
import buka.tv.view.dialog.VoteDialog;
import buka.tv.view.popup.ColorPickerPopup;
import buka.tv.view.popup.LineWidthPopup;
import buka.tv.view.pross.LoadingDialog;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/**
 * Also receives every click on the toolbar and document bar in one onClick, which picks the action
 * from the view id.
 */
public class ScreenPublishActivity extends BaseRoomActivity implements View.OnClickListener {

    // view
    LinearLayout landLayout;
    FrameLayout centerVideoLayout;
    FrameLayout liveInteractionLayout;
    FrameLayout littleVideoLayout;
    FrameLayout littleOtherLayout;
    ImageView switchImage;
    ImageView chatImage;
    ImageView shareImage;
    ImageView moreImage;
    LinearLayout moreToolLayout;
    LinearLayout moreLayout;
    TextView speakerText;
    TextView onlineUsersText;
    LinearLayout rollCallLayout;
    LinearLayout voteLayout;
    RecyclerView chatRecycler;
    RelativeLayout docBarLayout;
    LinearLayout docMenuBarLayout;
    ImageView fileImage;
    ImageView brushImage;
    LinearLayout brushBarLayout;
    ImageView brushLineImage;
    ImageView brushColorImage;
    ImageView revokeImage;
    ImageView clearImage;
    ImageView previousPageImage;
    ImageView nextPageImage;
    ImageView backImage;
    FrameLayout centerDocLayout;
    LinearLayout videoBarLayout;
    ImageView micImage;
    ImageView cameraImage;
    ImageView turnCameraImage;
    LinearLayout verticalLayout;
    FrameLayout verticalVideoLayout;
    ImageView changeLandImage;
    TextView videoTipText;

    private View videoTipView;

    private ChatInputDialog chatInputDialog;

    RoomLoginInfo roomInfo;

    /**
     * Created in onCreate; its initRoom result becomes roomState, and it also loads documents and
     * is released in releaseResources.
     */
    RoomPresenter presenter;

    /**
     * Mirrors whether the brush bar is showing; toggleBrushBar flips it only after showing or
     * hiding the bar.
     */
    private boolean brushBarVisible;

    LoadingDialog loadingDialog;
    LineWidthPopup lineWidthPopup;
    ColorPickerPopup colorPickerPopup;

    View docTipView;

    LinearLayout docMyBgLayout;
    RelativeLayout docJoinBgLayout;
    ImageView docImage;
    FrameLayout centerContentLayout;
    FrameLayout liveLayout;

    long startTime = 0;
    /**
     * Set from presenter.initRoom. Cases 0, 1 and 3 pick the startup tip in initTipState, how a
     * departing remote stream is cleaned up, and (for 0 only) whether layout swaps are broadcast.
     * -1 means not yet set.
     */
    int roomState = -1;

    ChatAdapter chatAdapter = null;

    /**
     * Stream this device publishes; onNetChange, the camera toggles and the recording-stop call
     * all use it.
     */
    Stream localStream = null;
    /**
     * Main remote stream; comparing it by reference in onStreamStopped and by session id in RPC
     * 1020 decides which UI gets reset.
     */
    Stream remoteStream = null;
    /**
     * Second remote stream shown in centerVideoLayout, cleared separately from remoteStream.
     */
    Stream otherStream = null;

    /**
     * Null until the local preview has a surface; switchCamera, toggleCamera and toggleMic do
     * nothing while it is null.
     */
    SurfaceView localSurface = null;
    SurfaceView otherSurface = null;
    SurfaceView extraSurface = null;

    /**
     * playRemoteStream refuses to start playback while this is false.
     */
    boolean playEnabled = false;

    public RoomLoginInfo getRoomInfo() {
        return roomInfo;
    }

    public UserListener userListener = new UserEventHandler(this);

    public ChatListener chatListener = new ChatEventHandler(this);

    /**
     * Recording id passed to RecordStopProtocol when a role 1 user leaves; starts empty.
     */
    String recordId = "";

    StreamListener streamListener = new StreamEventHandler(this);

    /**
     * true means the document pane sits in the small container and the video pane in the large
     * one, which matches the placement made in initComponents; setLayoutSwapped compares against
     * it to skip repeated swaps.
     */
    private boolean isOut = true;

    /**
     * Camera device id handed to CameraConfig; switchCamera alternates it between 1 and 0,
     * starting from 1.
     */
    int cameraIndex = 1;

    private boolean cameraOn = true;
    private boolean micOn = true;

    RollCallDialog rollCallDialog = null;
    private VoteDialog voteDialog = null;

    /**
     * Gates every document WebView path: loadDoc, the doc bar, and which doc views initDocTip and
     * setVideoVisibility show.
     */
    private boolean isDocEnabled = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The room login must exist before anything else; without it the activity finishes, and
        // the early return after super.onCreate skips all room setup.
        roomInfo = (RoomLoginInfo) getIntent().getSerializableExtra("roomInfo");
        if (roomInfo == null) {
            finish();
        }
        // Token and identity are stored before the presenter connects, so connect and joinRoom run
        // with them in place.
        TokenUtil.setToken(getIntent().getStringExtra("token"));
        TokenUtil.setUserId(getIntent().getStringExtra("userid"));
        TokenUtil.setNickname(getIntent().getStringExtra("nickname"));

        setContentView(R.layout.activity_publish_land);

        super.onCreate(savedInstanceState);
        if (roomInfo == null) {
            return;
        }

        // Views must be found before listeners are bound and before initComponents, which adds
        // views into them.
        findViews();
        bindClickListeners();

        presenter = new RoomPresenter(this);
        // initRoom returns the room state that initTipState and the RPC handlers later switch on.
        roomState = presenter.initRoom(roomInfo);
        presenter.connect();

        presenter.joinRoom();
        // Runs after joinRoom; it builds dialogs, popups, tip views and the chat list that RPC
        // handlers and clicks use later.
        initComponents();

        LogManager.getInstance().addListener(new RoomLogListener(this));
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        turnCameraImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        fileImage.setOnClickListener(this);
        brushImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        brushLineImage.setOnClickListener(this);
        brushColorImage.setOnClickListener(this);
        revokeImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        previousPageImage.setOnClickListener(this);
        nextPageImage.setOnClickListener(this);
        chatImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        rollCallLayout.setOnClickListener(this);
        voteLayout.setOnClickListener(this);
        changeLandImage.setOnClickListener(this);
        micImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        landLayout = (LinearLayout) findViewById(R.id.ll_land);
        centerVideoLayout = (FrameLayout) findViewById(R.id.fl_center_video);
        liveInteractionLayout = (FrameLayout) findViewById(R.id.fl_live_interaction);
        littleVideoLayout = (FrameLayout) findViewById(R.id.fl_little_video);
        littleOtherLayout = (FrameLayout) findViewById(R.id.fl_little_other);
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        chatImage = (ImageView) findViewById(R.id.iv_chat);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        moreImage = (ImageView) findViewById(R.id.iv_more);
        moreToolLayout = (LinearLayout) findViewById(R.id.ll_more_tool);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        speakerText = (TextView) findViewById(R.id.tv_speaker);
        onlineUsersText = (TextView) findViewById(R.id.tv_online_users);
        rollCallLayout = (LinearLayout) findViewById(R.id.ll_roll_call);
        voteLayout = (LinearLayout) findViewById(R.id.ll_vote);
        chatRecycler = (RecyclerView) findViewById(R.id.rv_chat_live);
        docBarLayout = (RelativeLayout) findViewById(R.id.rl_doc_bar);
        docMenuBarLayout = (LinearLayout) findViewById(R.id.ll_doc_menu_bar);
        fileImage = (ImageView) findViewById(R.id.iv_file);
        brushImage = (ImageView) findViewById(R.id.iv_brush);
        brushBarLayout = (LinearLayout) findViewById(R.id.ll_doc_brush_bar);
        brushLineImage = (ImageView) findViewById(R.id.iv_brush_line);
        brushColorImage = (ImageView) findViewById(R.id.iv_brush_color);
        revokeImage = (ImageView) findViewById(R.id.iv_revoke);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        previousPageImage = (ImageView) findViewById(R.id.iv_previous_page);
        nextPageImage = (ImageView) findViewById(R.id.iv_next_page);
        backImage = (ImageView) findViewById(R.id.iv_back);
        centerDocLayout = (FrameLayout) findViewById(R.id.fl_center_doc);
        videoBarLayout = (LinearLayout) findViewById(R.id.ll_video_bar);

        videoBarLayout.setVisibility(View.VISIBLE);
        micImage = (ImageView) findViewById(R.id.iv_mic);
        cameraImage = (ImageView) findViewById(R.id.iv_camera);
        turnCameraImage = (ImageView) findViewById(R.id.iv_turn_camera);
        verticalLayout = (LinearLayout) findViewById(R.id.ll_vertical);
        verticalVideoLayout = (FrameLayout) findViewById(R.id.fl_vertical_video);
        changeLandImage = (ImageView) findViewById(R.id.iv_change_land);
    }

    @Override
    protected void onNetChange(boolean isConnected) {
        // Only a reconnect does anything. The local stream is republished and RPC 1033 carries its
        // "aid_vid" key, e.g. aid 7 and vid 2 give "7_2", so peers whose remoteStream has the same
        // key replay it in their 1033 handler.
        if (isConnected) {
            if (localStream != null) {
                //重新推流
                MediaManager.getInstance().rePublish(localStream);
                RPCManager.getInstance().sendRpcMsg(localStream.getAid() + "_" + localStream.getVid(), 1033, new Long(5000));
            }
            if (remoteStream != null) {
                //重新拉流
                MediaManager.getInstance().rePlay(remoteStream);
            }
        }
    }

    @Override
    protected boolean isTeacher() {
        // Role 1 counts as teacher; the same test gates the teacher-only branches in onRpc,
        // setLayoutSwapped and releaseResources.
        if (roomInfo.role == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void changeDocBar(boolean isDocActive) {
        if (isDocActive) {
            if (isDocEnabled) {
                setDocBarVisibility(View.VISIBLE);
            } else {
                setDocBarVisibility(View.GONE);
            }
            videoBarLayout.setVisibility(View.GONE);
        } else {
            setDocBarVisibility(View.GONE);
            videoBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPermissionGranted() {
        //权限通过
    }

    @Override
    protected void onPermissionNeverAsk() {
        //权限被拒绝并不再询问
    }

    @Override
    protected void onPermissionDenied() {
        //权限被拒绝
    }

    /**
     * Previous, next and brush buttons follow the doc bar's visibility so none of them stays
     * reachable while the bar is hidden.
     */
    private void setDocBarVisibility(int visibility) {
        docBarLayout.setVisibility(visibility);
        previousPageImage.setVisibility(visibility);
        nextPageImage.setVisibility(visibility);
        brushImage.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        // MediaManager is told the app is active, with streamListener, before the base class
        // resumes.
        MediaManager.getInstance().applicationDidBecomeActive(streamListener);
        super.onResume();
    }

    /**
     * The renderer is built on the calling thread and handed to LocalPreviewTask, which runs on a
     * new thread.
     */
    final void startLocalPreview() {
        SurfaceViewRenderer svRender = new SurfaceViewRenderer(this);
        new Thread(new LocalPreviewTask(this, svRender)).start();
    }


    /**
     * Starts playback on a new thread only when playing is enabled and MediaManager is not already
     * playing this stream, so repeated stream events do not start a second player.
     */
    public void playRemoteStream(Stream aStream) {
        if (playEnabled && !MediaManager.getInstance().isPlay(aStream)) {
            SurfaceViewRenderer renderer = new SurfaceViewRenderer(this);
            new Thread(new RemotePlayTask(this, aStream, renderer)).start();
        }
    }

    public void onStreamStopped(Stream aStream) {
        // Reference comparison: only the exact Stream object held in remoteStream or otherStream
        // triggers cleanup.
        if (aStream == remoteStream) {
            MediaManager.getInstance().stopPlay(aStream);
            remoteStream = null;

            // In state 1 the whole live pane is reset, the layout returns to unswapped and a
            // live-ended toast shows; in state 3 only the interaction overlay is hidden and
            // emptied.
            switch (roomState) {
                case 1:
                    showTip(R.string.video_tip_other_leave);
                    liveLayout.removeAllViews();
                    clearWebView();
                    setLayoutSwapped(false);
                    ToastUtil.show("直播已结束");
                    break;
                case 3:
                    liveInteractionLayout.setVisibility(View.GONE);
                    liveInteractionLayout.removeAllViews();
                    break;
                default:
                    break;
            }
        }

        if (aStream == otherStream) {
            MediaManager.getInstance().stopPlay(aStream);
            otherStream = null;

            // Losing the second stream clears its container and returns the layout to unswapped.
            centerVideoLayout.removeAllViews();
            setLayoutSwapped(false);
        }
    }

    public void onRpc(Rpc rpc) {
        String message;
        switch (rpc.getType()) {
            case 1015:
                // Type 1015 removes non-role-1 users: resources are released before finish so
                // streams and the connection are torn down.
                if (roomInfo.role != 1) {
                    ToastUtil.show("您已被踢出房间");
                    releaseResources();
                    finish();
                }
                break;
            case 1016:
                if (roomInfo.role != 1) {
                    // Type 1016 sets a room-wide chat ban. Icon level 1 marks chat as banned, and
                    // onClick then ignores the chat button.
                    RoomSpeakInfo roomSpeakInfo = JsonUtils.fromJson(rpc.getMessage(), RoomSpeakInfo.class);
                    if (roomSpeakInfo.room_speak) {
                        chatImage.getDrawable().setLevel(1);
                        appendChat(new SystemChat(getResources().getString(R.string.global_ban)));
                    } else {
                        chatImage.getDrawable().setLevel(0);
                        appendChat(new SystemChat(getResources().getString(R.string.global_unban)));
                    }
                }
                break;
            case 1017:
                if (roomInfo.role != 1) {
                    RpcSreakInfo rpcSreakInfo = JsonUtils.fromJson(rpc.getMessage(), RpcSreakInfo.class);
                    // Type 1017 is a per-user ban and applies only when its id matches this
                    // connection's session id.
                    if (ConnectManager.getInstance().getSessionId().equals(rpcSreakInfo.id)) {
                        if (rpcSreakInfo.speak) {
                            chatImage.getDrawable().setLevel(1);
                            appendChat(new SystemChat(getResources().getString(R.string.single_ban)));
                        } else {
                            chatImage.getDrawable().setLevel(0);
                            appendChat(new SystemChat(getResources().getString(R.string.single_unban)));
                        }
                    }
                }
                break;
            case 1020:
                // Type 1020 reports a session leaving (releaseResources sends it). Messages from
                // our own session are ignored.
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    boolean remoteLeft = false;
                    if (remoteStream != null && rpc.getSessionId().equals(remoteStream.getSessionId())) {
                        MediaManager.getInstance().stopPlay(remoteStream);
                        remoteStream = null;
                        remoteLeft = true;
                    }

                    // Substituting -1 when the departing session did not own remoteStream sends
                    // control to default, so the live pane is reset only when that stream actually
                    // left.
                    switch (remoteLeft ? roomState : -1) {
                        case 1:
                            showTip(R.string.video_tip_other_leave);
                            liveLayout.removeAllViews();
                            clearWebView();
                            setLayoutSwapped(false);
                            ToastUtil.show("直播已结束");
                            break;
                        case 3:
                            liveInteractionLayout.setVisibility(View.GONE);
                            liveInteractionLayout.removeAllViews();
                            clearWebView();
                            ToastUtil.show(R.string.video_tip_other_leave);
                            break;
                        default:
                            break;
                    }
                    // The second stream is checked on its own, so one departing session can clear
                    // both panes.
                    if (otherStream != null && rpc.getSessionId().equals(otherStream.getSessionId())) {
                        MediaManager.getInstance().stopPlay(otherStream);
                        otherStream = null;

                        centerVideoLayout.removeAllViews();
                        setLayoutSwapped(false);
                    }
                }
                break;
            case 1033:
                // Type 1033 replays remoteStream only when the message equals its "aid_vid" key,
                // the same key format onNetChange sends.
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    if (remoteStream != null) {
                        if (rpc.getMessage().equals(new String(remoteStream.getAid() + "_" + remoteStream.getVid()))) {
                            MediaManager.getInstance().rePlay(remoteStream);
                        }
                    }
                }
                break;
            case 5001:
            case 1000001:
                IosLog.log("收到了IOS信令");
                break;
            case 4003:
                // Type 4003 syncs the document page for role 2 users.
                if (roomInfo.role == 2) {
                    LogUtil.debug("afdfasd", rpc.getMessage());
                    DocRpcBean docRpcBean = JsonUtils.fromJson(rpc.getMessage(), DocRpcBean.class);

                    if (roomInfo.room_type == 1) {
                        // In room type 1, view 0 shows the teacher video and the break skips
                        // document loading; any other view value hides the video and goes on to
                        // the document.
                        if (docRpcBean.getView() == 0) {
                            //学生可见老师视频
                            setVideoVisibility(true);
                            break;
                        } else {
                            //学生不可见老师视频
                            setVideoVisibility(false);
                        }
                    }
                    if (!StringUtil.isEmpty(docRpcBean.getUrl())) {
                        // The page is reloaded only when the URL differs from docUrl; either way
                        // it jumps, e.g. page 3 step 0 runs "javascript:bukaJump(3,0)".
                        if (StringUtil.isEmpty(docUrl) || !docRpcBean.getUrl().equals(docUrl)) {
                            //不是同一个文档
                            loadDoc(docRpcBean.getUrl());
                        }
                        String jsString = "javascript:bukaJump(" + docRpcBean.getPage() + "," + docRpcBean.getStep() + ")";
                        webView.loadUrl(jsString);
                    }
                }
                break;
            case 4010:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    message = rpc.getMessage();
                    // Type 4010 forwards another user's drawing action to the page; each
                    // occurrence of "terminal" is replaced with the quoted 'Android' text before
                    // escaping.
                    message = message.replace("terminal", "'Android'");
                    if (webView != null) {
                        // The escaped message goes inside a double-quoted JS string literal in the
                        // javascript: URL, so it cannot close the literal.
                        webView.loadUrl("javascript:bukaAction(\"" + escapeJsString(message) + "\")");
                    }
                }
                break;
            case 4013:
                if (roomInfo.role == 1) {
                    // Type 4013 makes a role 1 user resend the current document page state.
                    sendDocRpc(mPlayPagerBean);
                }
                break;
            case 4014:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    if (roomInfo.role == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(rpc.getMessage());
                            // Type 4014 mirrors the swap broadcast by setLayoutSwapped: 0 means
                            // unswapped, any other value swapped. Only role 2 users follow it.
                            int isOut = jsonObject.getInt("isOut");
                            if (isOut == 0) {
                                setLayoutSwapped(false);
                            } else {
                                setLayoutSwapped(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1028:
                if (roomInfo.role != 1) {
                    // Type 1028 opens a selection dialog for non-role-1 users, built from the map
                    // parsed out of the message.
                    new SelectDialog(this, getSelectMap(rpc.getMessage()), roomInfo.room_id);
                }
                break;
            case 1029:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    // Type 1029 updates the vote dialog from another session's message.
                    voteDialog.updateVote(rpc.getMessage());
                }
                break;
            case 1030:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    // Type 1030 starts a sign-in. The sender's session id is kept in attr so the
                    // sign-in callback can reach the user who asked.
                    Map<String, Object> attr = new HashMap<>();
                    attr.put("sessionId", rpc.getSessionId());
                    QianDaoInfo qianDaoInfo = JsonUtils.fromJson(rpc.getMessage(), QianDaoInfo.class);
                    SignInDialog signInDialog = new SignInDialog(this, qianDaoInfo.getId(), roomInfo.room_id);
                    signInDialog.setOnSignInListener(new SignInCallback(this, qianDaoInfo, attr));
                }
                break;
            case 1031: {
                // Type 1031 is parsed with Gson into a string-keyed map; only the session named
                // under "sessionId" shows the roll call dialog.
                Type type = new RpcMapTypeToken(this).getType();
                Gson gson = new Gson();
                Map<String, Object> rollCallMap = gson.fromJson(rpc.getMessage(), type);
                if (((String) rollCallMap.get("sessionId")).equals(ConnectManager.getInstance().getSessionId())) {
                    rollCallDialog.showRollCall();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 转义为 JavaScript 双引号字符串字面量中的内容
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 追加一条聊天消息并滚动到底部
     *
     * @param obj obj
     */
    private void appendChat(Chat obj) {
        // Scrolls to the last index after adding, so the new message comes into view; chatAdapter
        // must already exist, which initChatList ensures.
        chatAdapter.addChat(obj);
        chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }


    private void setVideoVisibility(boolean isStudentCanView) {
        // Showing the video hides the document WebView container when documents are enabled; in
        // the other case the static doc image is shown whichever way the flag goes.
        if (isStudentCanView) {
            centerVideoLayout.setVisibility(View.VISIBLE);
            if (isDocEnabled) {
                centerContentLayout.setVisibility(View.GONE);
            } else {
                docImage.setVisibility(View.VISIBLE);
            }
        } else {
            centerVideoLayout.setVisibility(View.GONE);
            if (isDocEnabled) {
                centerContentLayout.setVisibility(View.VISIBLE);
            } else {
                docImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Resources are released before the base class finishes the screen, the same order used by
        // the back button and the kick RPC.
        releaseResources();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch is chosen by view id; centerDocLayout and the file icon share the document
        // picker branch.
        if (id == R.id.iv_back) {
            releaseResources();
            finish();
        } else if (id == R.id.iv_switch) {
            //画面切换
            setLayoutSwapped(!isOut);
        } else if (id == R.id.iv_turn_camera) {
            //切换摄像头
            switchCamera();
        } else if (id == R.id.fl_center_doc || id == R.id.iv_file) {
            //选择文件
            loadingDialog.show();
            // The loading dialog stays up until the presenter reports back through
            // showDocumentPicker or showDocumentList, both of which dismiss it.
            presenter.loadDocuments(roomInfo);
        } else if (id == R.id.iv_previous_page) {
            //上一页
            goPreviousPage();
        } else if (id == R.id.iv_next_page) {
            //下一页
            goNextPage();
        } else if (id == R.id.iv_brush) {
            //开启/关闭 画笔功能
            toggleBrushBar();
        } else if (id == R.id.iv_brush_line) {
            //设置画笔粗细
            toggleLineWidthPopup();
        } else if (id == R.id.iv_brush_color) {
            //设置画笔颜色
            toggleColorPopup();
        } else if (id == R.id.iv_revoke) {
            //撤回
            if (webView != null) {
                webView.loadUrl("javascript:bukaBack()");
            }
        } else if (id == R.id.iv_clear) {
            //清空
            if (webView != null) {
                webView.loadUrl("javascript:bukaClear()");
            }
        } else if (id == R.id.iv_chat) {
            // Chat icon level 1 is the banned state set by RPC 1016 or 1017, so taps are ignored
            // then.
            if (chatImage.getDrawable().getLevel() != 1) {
                //点开键盘
                showChatInput();
            }
        } else if (id == R.id.iv_share) {

        } else if (id == R.id.iv_more) {
            //更多选项
            toggleMoreTools();
        } else if (id == R.id.ll_roll_call) {
            //点名
            rollCallDialog.startRollCall();

        } else if (id == R.id.ll_vote) {
            //投票
            voteDialog.startVote();
        } else if (id == R.id.iv_change_land) {
            //横竖屏切换
            finish();

        } else if (id == R.id.iv_mic) {
            //打开/关闭 麦克
            toggleMic();
        } else if (id == R.id.iv_camera) {
            //打开/关闭 摄像头
            toggleCamera();
        }
    }

    /**
     * 释放资源
     */
    final void releaseResources() {
        // Passing the current time deletes every cache file last modified before now.
        deleteFilesBefore(getCacheDir(), System.currentTimeMillis());
        clearWebView();
        // The page is cleared before the WebView is destroyed; nothing may call webView after
        // this.
        webView.destroy();
        // 如果当前角色是老师，则发送停止录制协议
        if (roomInfo.role == 1 && localStream != null) {
            RecordStopProtocol recordStopProtocol = new RecordStopProtocol(ConnectManager.getInstance().getRoomId(), localStream.getAid(), localStream.getVid(), recordId);
            recordStopProtocol.execute(new RecordStopCallback(this));
        }
        // Sends 1020 while still connected so other clients can tear down this user's streams;
        // disconnect comes last.
        RPCManager.getInstance().sendRpcMsg("", 1020, new Long(5000));
        MediaManager.getInstance().stopPlay(remoteStream);
        MediaManager.getInstance().stopPlay(otherStream);
        MediaManager.getInstance().stopPublish();
        MediaManager.getInstance().clearStreamArr();
        presenter.release();
        UserManager.getInstance().logout();
        ConnectManager.getInstance().disconnect();
    }

    private int deleteFilesBefore(File f, long time) {
        // Returns how many files and directories were deleted; a null argument or a plain file
        // counts as 0.
        if (null == f) {
            return 0;
        }
        int ret = 0;
        if (f.isDirectory()) {
            try {
                File[] files = f.listFiles();
                // If listFiles returns null the loop throws, and the catch ends the scan with
                // whatever count was reached.
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Subdirectories are emptied first, because File.delete succeeds on a
                        // directory only once it is empty.
                        ret += deleteFilesBefore(file, time);
                    }
                    if (file.lastModified() < time) {
                        if (file.delete()) {
                            ret++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 位置变换
     *
     * @param isOut isOut
     */
    private void setLayoutSwapped(boolean isOut) {
        // No-op when already in the requested state, which keeps the RPC 4014 echo from bouncing
        // and avoids re-adding views.
        if (this.isOut != isOut) {
            // Both containers are emptied first, because a view that already has a parent cannot
            // be added to another one.
            littleVideoLayout.removeAllViews();

            centerDocLayout.removeAllViews();

            if (isOut) {
                littleVideoLayout.addView(docTipView);
                centerDocLayout.addView(videoTipView);
            } else {
                littleVideoLayout.addView(videoTipView);
                centerDocLayout.addView(docTipView);
            }

            // Clears the explicit size of the live pane and the doc content and reapplies the
            // params, which requests a new layout in the new containers; the doc params go to
            // docImage instead when documents are off.
            PercentRelativeLayout.LayoutParams liveLayoutParams = (PercentRelativeLayout.LayoutParams) liveLayout.getLayoutParams();
            liveLayoutParams.width = 0;
            liveLayoutParams.height = 0;
            liveLayout.setLayoutParams(liveLayoutParams);
            PercentRelativeLayout.LayoutParams docLayoutParams = (PercentRelativeLayout.LayoutParams) centerContentLayout.getLayoutParams();
            docLayoutParams.width = 0;
            docLayoutParams.height = 0;
            if (isDocEnabled) {
                centerContentLayout.setLayoutParams(docLayoutParams);
            } else {
                docImage.setLayoutParams(docLayoutParams);
            }

            // For role 1 the doc click, video bar and doc bar follow whichever pane is large:
            // video large shows the video bar, doc large shows the doc bar.
            if (roomInfo.role == 1) {
                if (isOut) {
                    centerDocLayout.setClickable(false);
                    videoBarLayout.setVisibility(View.GONE);

                    changeDocBar(false);
                } else {
                    centerDocLayout.setClickable(true);
                    videoBarLayout.setVisibility(View.VISIBLE);

                    changeDocBar(true);
                }
            }
            // Only in state 0 is the swap broadcast as RPC 4014 with isOut 1 or 0, which role 2
            // users apply in onRpc.
            if (roomState == 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isOut", isOut ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RPCManager.getInstance().sendRpcMsg(jsonObject.toString(), 4014, new Long(5000));
            }

            //状态记录
            this.isOut = isOut;
        }
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        if (localSurface != null) {
            // Alternates between device ids 1 and 0 and reconfigures the local stream's camera.
            if (cameraIndex == 1) {
                cameraIndex = 0;
            } else {
                cameraIndex = 1;
            }
            CameraConfig cameraConfig = new CameraConfig();
            cameraConfig.setDeviceId(cameraIndex);
            MediaManager.getInstance().changeLocalCamera(cameraConfig, localStream);
        }
    }

    private void toggleCamera() {
        if (localSurface != null) {
            // Level 1 shows the camera as off while capture stops; turning it back on restarts
            // capture into the existing localSurface.
            if (cameraOn) {
                cameraImage.getDrawable().setLevel(1);
                MediaManager.getInstance().stopCapture(localStream);
            } else {
                cameraImage.getDrawable().setLevel(0);
                MediaManager.getInstance().startCapture(localStream, localSurface);
            }
            cameraOn = !cameraOn;
        }
    }

    private void toggleMic() {
        if (localSurface != null) {
            // Flips the mic icon between levels 0 and 1 and records the state in micOn.
            if (micOn) {
                micImage.getDrawable().setLevel(1);
            } else {
                micImage.getDrawable().setLevel(0);
            }
            micOn = !micOn;
        }
    }

    public void showDocumentPicker() {
        // Callback from the presenter's document load; it dismisses the dialog shown by the file
        // click.
        loadingDialog.dismiss();
        new DocumentDialog(this);
    }

    public void showDocumentList(List<DocumentInfo> documentInfoList) {
        loadingDialog.dismiss();
        DocumentListDialog dialog = new DocumentListDialog(this, documentInfoList);
        // The list callback receives the selected document through DocumentSelectCallback.
        dialog.showList();
        dialog.setOnDocumentSelectListener(new DocumentSelectCallback(this));
    }

    private void changeDoc(String oldUrl, String newUrl) {
        // The Timer is handed to ChangeDocCallback along with both URLs when the protocol result
        // arrives.
        Timer timer = new Timer();
        ChangeDocProtocol changeDocProtocol = new ChangeDocProtocol(oldUrl, newUrl);
        changeDocProtocol.execute(new ChangeDocCallback(this, timer, oldUrl, newUrl));
    }

    private void loadDoc(String url) {
        // Does nothing unless documents are enabled. docUrl is set here so RPC 4003 can skip
        // reloading the same URL.
        if (isDocEnabled) {
            webView.setWebViewClient(new DocWebViewClient(this));
            webView.loadUrl(url);
            DebugLog.log(TAG, url);
            docUrl = url;

            // The WebView is attached only once, since adding a view that already has a parent
            // throws.
            if (webView.getParent() == null) {
                centerContentLayout.addView(webView);
            }
        }
    }

    private void toggleBrushBar() {
        if (!brushBarVisible) {
            showBrushBar();
        } else {
            hideBrushBar();
        }
        brushBarVisible = !brushBarVisible;
    }

    private void showBrushBar() {
        brushBarLayout.setVisibility(View.VISIBLE);
        enablePen();
    }

    private void enablePen() {
        // Pen mode is switched on, then width and color are restored from the toolbar icon levels
        // so the page matches what the icons show.
        if (webView != null) {
            webView.setPenEnabled(true);
            webView.loadUrl("javascript:bukaPen()");
            //根据画笔当前选择的状态来恢复
            setLineWidth(brushLineImage.getDrawable().getLevel());
            setPenColor(brushColorImage.getDrawable().getLevel());
        }
    }

    private void setLineWidth(int index) {
        String js = "";
        // Icon level 0, 1 or 2 maps to line width 3, 5 or 7; any other level leaves the script
        // empty.
        switch (index) {
            case 0:
                js = "javascript:bukaLineWidth(3)";
                break;
            case 1:
                js = "javascript:bukaLineWidth(5)";
                break;
            case 2:
                js = "javascript:bukaLineWidth(7)";
                break;
            default:
                break;
        }
        webView.loadUrl(js);
    }

    final void setPenColor(int index) {
        String js = "";
        // Icon level 0, 1 or 2 each map to one fixed hex color; any other level leaves the script
        // empty.
        switch (index) {
            case 0:
                js = "javascript:bukaColor('#ff0000')";
                break;
            case 1:
                js = "javascript:bukaColor('#fcff00')";
                break;
            case 2:
                js = "javascript:bukaColor('#3691e3')";
                break;
            default:
                break;
        }
        webView.loadUrl(js);
    }

    private void hideBrushBar() {
        brushBarLayout.setVisibility(View.GONE);
        disablePen();
    }

    private void disablePen() {
        // Turns pen mode off both on the WebView and in the page through bukaClose.
        if (webView != null) {
            webView.setPenEnabled(false);
            webView.loadUrl("javascript:bukaClose()");
        }
    }

    private void toggleLineWidthPopup() {
        if (lineWidthPopup.isShowing()) {
            lineWidthPopup.dismiss();
        } else {
            // The popup opens with the current line-width level selected. It relies on the content
            // size measured in initLineWidthPopup.
            lineWidthPopup.setSelectedIndex(brushLineImage.getDrawable().getLevel());
            // Centers the popup on the icon. Example: icon width 40 and popup width 100 give 20 -
            // 50 + 0.5 = -29.5, truncated to -29.
            int xOffset = (int) ((brushLineImage.getWidth() / 2) - (lineWidthPopup.getContentView().getMeasuredWidth() / 2) + 0.5f);
            // The negative vertical offset lifts the popup above the icon. Example: icon height 40
            // and popup height 120 give 160.5, truncated to 160, so it is drawn 160 px up from the
            // icon's bottom.
            int yOffset = (int) (brushLineImage.getHeight() + lineWidthPopup.getContentView().getMeasuredHeight() + 0.5f);
            lineWidthPopup.showAsDropDown(brushLineImage, xOffset, -yOffset);
            lineWidthPopup.update();
        }
    }

    private void toggleColorPopup() {
        if (colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
        } else {
            colorPickerPopup.setSelectedIndex(brushColorImage.getDrawable().getLevel());
            // The first value is the horizontal centering offset and the second the upward lift,
            // computed as in toggleLineWidthPopup.
            int yoffset = (int) (brushColorImage.getWidth() / 2 - (colorPickerPopup.getContentView().getMeasuredWidth() / 2) + 0.5f);
            int xoffset = (int) (brushColorImage.getHeight() + colorPickerPopup.getContentView().getMeasuredHeight() + 0.5f);
            colorPickerPopup.showAsDropDown(brushColorImage, yoffset, -xoffset);
            colorPickerPopup.update();
        }
    }

    private void showChatInput() {
        // The more-tools panel is closed first so it does not sit under the input dialog.
        hideMoreTools();
        WindowManager.LayoutParams params = chatInputDialog.getWindow().getAttributes();
        // Full-width dialog whose soft keyboard opens as soon as it shows.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        chatInputDialog.getWindow().setAttributes(params);
        chatInputDialog.setCancelable(true);
        chatInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        chatInputDialog.show();
        chatInputDialog.setOnDismissListener(new InputDismissListener(this));
    }

    private void toggleMoreTools() {
        // The panel's visibility is the state, and the more icon's level (0 closed, 1 open) is
        // kept in step.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            hideMoreTools();
        } else {
            showMoreTools();
        }
    }

    private void hideMoreTools() {
        moreImage.getDrawable().setLevel(0);
        moreLayout.setVisibility(View.GONE);
    }

    private void showMoreTools() {
        moreImage.getDrawable().setLevel(1);
        moreLayout.setVisibility(View.VISIBLE);
    }


    public void initComponents() {
        // The loading dialog cannot be cancelled; only the document callbacks dismiss it.
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.setCancelable(false);

        rollCallDialog = new RollCallDialog(this, roomInfo.room_id);
        voteDialog = new VoteDialog(this, roomInfo.room_id);
        setupWindow();
        // Both tip views must be inflated before they are added and before initTipState, which
        // uses videoTipText and the doc background layouts.
        initVideoTip();
        initDocTip();

        // Initial placement matches isOut starting true: doc pane small, video pane large.
        littleVideoLayout.addView(docTipView);
        centerDocLayout.addView(videoTipView);
        initTipState();

        initLineWidthPopup();
        initColorPopup();
        initChatList();
        initInputDialog();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Translucent pixel format with immersive fullscreen; the screen is kept on during the
        // session.
        window.setFormat(PixelFormat.TRANSLUCENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(layoutParams);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initVideoTip() {
        // Inflated without a parent so setLayoutSwapped can move it between containers; liveLayout
        // inside it holds the live video.
        videoTipView = LayoutInflater.from(this).inflate(R.layout.layout_video_tip, null);
        videoTipText = (TextView) videoTipView.findViewById(R.id.tv_video_tip);
        liveLayout = (FrameLayout) videoTipView.findViewById(R.id.fl_live);
    }

    private void initDocTip() {
        docTipView = LayoutInflater.from(this).inflate(R.layout.layout_doc_tip, null);

        docMyBgLayout = (LinearLayout) docTipView.findViewById(R.id.ll_bg_doc_my);
        docJoinBgLayout = (RelativeLayout) docTipView.findViewById(R.id.rl_bg_doc_join);
        centerContentLayout = (FrameLayout) docTipView.findViewById(R.id.fl_center_content);
        docImage = (ImageView) docTipView.findViewById(R.id.iv_doc_img);
        // With documents disabled, only the static doc image is shown in this pane.
        if (!isDocEnabled) {
            docImage.setVisibility(View.VISIBLE);
            docJoinBgLayout.setVisibility(View.GONE);
            centerContentLayout.setVisibility(View.GONE);
            docMyBgLayout.setVisibility(View.GONE);
        }
    }

    private void initTipState() {
        speakerText.setText(roomInfo.login_nickname);
        // State 1 shows the not-started tip, state 0 shows the own-video tip and hides the
        // more-tools row, and state 3 shows the own-video tip; states 1 and 3 also lock the doc
        // pane to the join background when documents are on.
        switch (roomState) {
            case 1:
                showTip(R.string.video_tip_other_unstart);
                if (isDocEnabled) {
                    centerDocLayout.setClickable(false);
                    docMyBgLayout.setVisibility(View.GONE);
                    docJoinBgLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                showTip(R.string.video_tip_my);
                moreToolLayout.setVisibility(View.GONE);
                break;
            case 3:
                showTip(R.string.video_tip_my);
                if (isDocEnabled) {
                    centerDocLayout.setClickable(false);
                    docMyBgLayout.setVisibility(View.GONE);
                    docJoinBgLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void showTip(int strId) {
        // Makes the tip visible in case it was hidden, then sets the given string resource.
        videoTipText.setVisibility(View.VISIBLE);
        videoTipText.setText(strId);
    }


    private void initLineWidthPopup() {
        if (lineWidthPopup == null) {
            lineWidthPopup = new LineWidthPopup(this);
            // Measured once with unspecified specs so the toggle can read the popup's size before
            // it is ever shown.
            lineWidthPopup.getContentView().measure(0, 0);
        }
        // The listener is attached on every call, while the popup itself is created only once.
        lineWidthPopup.setOnSelectListener(new LineWidthCallback(this));
    }

    private void initColorPopup() {
        if (colorPickerPopup == null) {
            colorPickerPopup = new ColorPickerPopup(this);
            // Measured up front for the same offset math as the line-width popup.
            colorPickerPopup.getContentView().measure(0, 0);
        }
        colorPickerPopup.setOnSelectListener(new ColorCallback(this));
    }

    private void initChatList() {
        chatAdapter = new ChatAdapter(this);
        // Vertical list; appendChat scrolls it to the newest item.
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatRecycler.setAdapter(chatAdapter);
    }

    private void initInputDialog() {
        // The dialog gets room id, role and login id; InputSendCallback handles the text sent from
        // it.
        chatInputDialog = new ChatInputDialog(this, R.style.InputDialog, roomInfo.room_id, roomInfo.role, roomInfo.login_id);
        chatInputDialog.setOnSendListener(new InputSendCallback(this));
    }
}
