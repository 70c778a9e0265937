/*
 * Runs a live classroom screen that publishes the local camera, plays the role-1 user's remote
 * stream, or does both, depending on roomType, and shows a courseware pane beside the video.
 * onCreate reads the room login info and URI parameters and builds the views. For role 1,
 * onPermissionGranted then registers the room through ScreenPublishPresenter, and the login
 * callback starts publishing or playing. The StreamListener places each resulting SurfaceView into
 * a container, while incoming RPCs drive bans, votes, sign-in, stream departures and courseware
 * sync, which reaches the WebView as javascript calls. Fields such as currentWindowState,
 * isDocView and several icon drawable levels hold UI state shared across handlers, and onDestroy
 * tears the room down through exitRoom.
 */
package cc.evrotra.online.bukalive.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buka.tv.base.BaseRoomActivity;
import buka.tv.bean.DocRpcBean;
import buka.tv.bean.DocUrlInfo;
import buka.tv.bean.DocumentInfo;
import buka.tv.bean.QianDaoInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.bean.RoomSpeakInfo;
import buka.tv.bean.RpcSreakInfo;
import buka.tv.bean.SystemChat;
import buka.tv.protocol.ChangeDocProtocol;
import buka.tv.protocol.QiandaoProtocol;
import buka.tv.protocol.RecordStartProtocol;
import buka.tv.protocol.RecordStopProtocol;
import cc.evrotra.online.live.AdapterBkTelecastChat;
import buka.tv.utils.DebugLog;
import buka.tv.utils.IosLog;
import buka.tv.utils.LogUtil;
import buka.tv.utils.RoomBanUtil;
import buka.tv.utils.TokenUtil;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.json.JsonUtils;
import buka.tv.utils.text.StringUtil2;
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

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.presenter.LivePayPresenter;
import cc.evrotra.online.bukalive.presenter.ScreenPublishPresenter;
import cc.evrotra.online.bukalive.utils.ReverseHorizontalRecycle;
import cc.evrotra.online.bukalive.utils.TeacherInfoUtil;
import cc.evrotra.online.bukalive.view.LiveMemberMenuDialog;
import cc.evrotra.online.bukalive.view.LiveShareDialog;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.LearningRecordsUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import rx.functions.Action1;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Log;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.LogListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/**
 * Acts as its own click listener, so the single onClick method dispatches, by view id, every view
 * wired in addListeners.
 */
public class ScreenPublishActivity extends BaseRoomActivity implements View.OnClickListener {

    /**
     * Stays -1 until onCreate asks ScreenPublishPresenter for it; the switches below only handle 0
     * (publish only), 1 (play only) and 3 (publish and play), so -1 matches no case.
     */
    int roomType = -1;
    private LinearLayout ll_show_schoolmate;

    /**
     * Created in initChatRecyclerView, which initView runs before setBanStatus, so addChat never
     * sees it null during setup.
     */
    private AdapterBkTelecastChat mChatAdapter = null;

    LiveMemberMenuDialog dialog;
    private DocRpcBean docRpcBean;
    LiveShareDialog mLiveShareDialog;
    ScreenPublishPresenter screenPublishPresenter;
    /**
     * Set by the 1000002 RPC and cleared on every play success; while true, the 1020 handler in
     * roomType 1 skips its own leave tip so the finish tip stays on screen.
     */
    boolean isFinish = false;

    /**
     * The stream this device publishes, set in onStreamPublishSuccess; it is used for republish on
     * reconnect, camera switching, capture toggling and the start and stop of recording.
     */
    Stream mPublishStream = null;

    /**
     * The remote stream currently shown in fl_live, fl_live_interaction or fl_little_other;
     * onStreamDestroyed and the 1020 and 1033 handlers find it by identity or session id.
     */
    Stream mPlayStream = null;

    /**
     * A role-1 remote stream whose content type is 3, shown in fl_center_video rather than in the
     * main live container.
     */
    Stream mVideoStream = null;
    /**
     * Each surface is compared with the one delivered by the SDK, so a repeated callback with the
     * same surface does not remove and re-add the view.
     */
    SurfaceView mPublishSurfaceView = null;
    SurfaceView mPlaySurfaceView = null;
    SurfaceView mVideoSurfaceView = null;
    /**
     * Set only in onUserLoginSuccess; until then playOther returns at once, so streams offered
     * before login are not played.
     */
    boolean userLoginSuccess = false;
    public UserListener userListener = new UserListener() {
        @Override
        public void onUserOut(User user) {
            // Only shows a notice when the departing user's id matches roomInfo.user_id as a
            // string; the activity itself keeps running.
            if (null != user.getUserId() && user.getUserId().equals(roomInfo.user_id + "")) {
                IosLog.show("主讲已经结束直播");
            }
        }

        @Override
        public void onUserIn(User user) {
            // Only a role-1 client answers a join, by resending its current courseware state so
            // the newcomer's pane matches.
            if (roomInfo.role != 1) {
                LogUtil.logDebug("ScreenPublishActivity", "roomInfo.role != RoomInfo.ROOM_ROLE_MY");
                return;
            }
            sendDocRpc(mPlayPagerBean);
            LogUtil.logDebug("ScreenPublishActivity", "sendDocRpc(mPlayPagerBean)");

        }

        @Override
        public void onUserChanged() {

        }

        @Override
        public void onUserNumChanged(int Usercount) {
            // Refreshes the classmate strip first and then passes the new count to the roll-call
            // dialog created in initView.
            ReverseHorizontalRecycle.getInstance().getDefaultData();
            rollCallDialog.updateCount(Usercount);
        }

        @Override
        public void onUserLoginSuccess() {
            // The flag must be set before playOther runs below, because playOther returns early
            // while userLoginSuccess is false.
            stopProgressDialog();
            userLoginSuccess = true;
            switch (roomType) {
                case 0:
                    try {
                        // Skips publishing when MediaManager already reports a publish in
                        // progress, so a repeated login callback does not open a second camera
                        // stream.
                        if (!MediaManager.getInstance().isPublish()) {
                            publishWithLocalCamera();
                        }
                    } catch (Exception e) {
                        // publishWithLocalCamera starts the SDK call on a new thread, so only
                        // exceptions thrown on this thread, such as while building the renderer,
                        // reach this handler and close the activity.
                        e.printStackTrace();
                        ToastUtil.show("摄像头打开失败，请检查摄像头权限");
                        finish();
                    }

                    break;
                case 1:
                    // Sends RPC 4013 with an empty message; in onRpcRecv a role-1 client answers
                    // 4013 with sendDocRpc, so this asks the presenter's device for its courseware
                    // state.
                    RPCManager.getInstance().sendRpcMsg("", 4013, 5000L);
                    // With no known streams only the leave tip is shown; otherwise the first
                    // stream in the list is played.
                    if (MediaManager.getInstance().getStreamArr() == null || MediaManager.getInstance().getStreamArr().size() == 0) {
                        setVideoTip(R.string.video_tip_other_leave);
                    } else {
                        playOther(MediaManager.getInstance().getStreamArr().get(0));
                    }
                    break;
                case 3:
                    try {
                        if (!MediaManager.getInstance().isPublish()) {
                            publishWithLocalCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("摄像头打开失败，请检查摄像头权限");
                        finish();
                    }

                    RPCManager.getInstance().sendRpcMsg("", 4013, 5000L);
                    List<Stream> listStream = MediaManager.getInstance().getStreamArr();
                    Stream isLiveStream = null;
                    // When several streams have role 1, the loop keeps the last one, and only that
                    // stream is played.
                    for (Stream stream : listStream) {
                        if (stream.getRole() == 1) {
                            isLiveStream = stream;
                        }
                    }
                    if (isLiveStream != null) {
                        playOther(isLiveStream);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUserLoginError() {
            IosLog.show("连接房间错误，请重新进入!");
            finish();
        }

        @Override
        public void onUserOff() {
            // Both buttons of the dialog close the activity; the dialog only lets the user read
            // the message first.
            String accountTheftPleaseChangePwd = getString(R.string.account_theft_please_change_pwd);
            ShowUtils.showDiaLog2(ScreenPublishActivity.this, false, getString(R.string.warmming_info), accountTheftPleaseChangePwd, new ShowUtils.ConfirmBackCall2() {
                @Override
                public void confirmOperation() {
                    finish();
                }

                @Override
                public void cancleOperation() {
                    finish();
                }
            });
        }
    };
    private Button btn_show_schoolmate;
    public ImageView ivBuy;

    public ChatListener chatListener = new ChatListener() {
        // Marks unread chat only while the list is hidden: level 0 (hidden, allowed) becomes 4 and
        // level 1 (hidden, banned) becomes 5; levels 2 and 3 mean the list is open and 4 and 5 are
        // already marked, so they stay.
        @Override
        public void onChatRecv(Chat chat) {
            //新消息提示
            if (iv_chat.getDrawable().getLevel() == 0) {
                iv_chat.getDrawable().setLevel(4);
            } else if (iv_chat.getDrawable().getLevel() == 1) {
                iv_chat.getDrawable().setLevel(5);
            }
            addChat(chat);
        }

        @Override
        public void onChatChanged() {

        }
    };

    /**
     * Empty until RecordStartProtocol returns an id; exitRoom passes it to RecordStopProtocol, so
     * a stop sent before the start has answered carries the empty value.
     */
    String recordId = "";
    StreamListener streamListener = new StreamListener() {
        @Override
        public void onStreamPublishSuccess(final Stream stream, final SurfaceView surfaceView) {
            // The stream fields and containers are changed inside runOnUiThread, so the SDK may
            // call this on any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPublishStream = stream;
                    // When the SDK delivers the surface already in place, only the stream
                    // reference is updated and the view tree is left alone.
                    if (surfaceView != mPublishSurfaceView) {
                        mPublishSurfaceView = surfaceView;
                        tv_video_tip.setVisibility(View.GONE);
                        tv_video_tip.setText("");

                        fl_live.removeAllViews();
                        fl_live.addView(mPublishSurfaceView);
                        // Only role 1 starts recording, passing the room id and the published
                        // stream's getAid and getVid values; the returned id is kept in recordId.
                        if (roomInfo.role == 1) {
                            RecordStartProtocol recordStartProtocol = new RecordStartProtocol(ConnectManager.getInstance().getRoomId(), mPublishStream.getAid(), mPublishStream.getVid());
                            recordStartProtocol.execute(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    recordId = s;
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamPublishError(SurfaceView surfaceView) {

        }

        @Override
        public void onStreamPlaySuccess(final Stream stream, final SurfaceView surfaceView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful play means the room is live again, so the finish flag from the
                    // 1000002 RPC is cleared.
                    isFinish = false;
                    LogUtil.log("onStreamPlaySuccess");
                    // Routing: a role-1 stream seen by a non-role-1 client goes to fl_center_video
                    // when its content type is 3, else to fl_live (roomType 1) or
                    // fl_live_interaction (roomType 3). A role-1 client ignores role-1 streams.
                    // Any other role goes to fl_little_other, and both paths share mPlayStream, so
                    // the later stream replaces the reference.
                    if (stream.getRole() == 1) {
                        if (roomInfo.role != 1) {
                            if (stream.getContentType() == 3) {
                                if (surfaceView != mVideoSurfaceView) {
                                    mVideoStream = stream;
                                    mVideoSurfaceView = surfaceView;
                                    fl_center_video.removeAllViews();
                                    fl_center_video.addView(mVideoSurfaceView);
                                }
                            } else if (surfaceView != mPlaySurfaceView) {
                                mPlayStream = stream;
                                mPlaySurfaceView = surfaceView;
                                if (roomType == 1) {
                                    tv_video_tip.setVisibility(View.GONE);
                                    tv_video_tip.setText("");

                                    fl_live.removeAllViews();
                                    fl_live.addView(mPlaySurfaceView);
                                } else if (roomType == 3) {
                                    fl_live_interaction.setVisibility(View.VISIBLE);
                                    fl_live_interaction.removeAllViews();
                                    fl_live_interaction.addView(mPlaySurfaceView);
                                }
                            }
                        }
                    } else {
                        if (surfaceView != mPlaySurfaceView) {
                            mPlayStream = stream;
                            mPlaySurfaceView = surfaceView;
                            fl_little_other.setVisibility(View.VISIBLE);
                            fl_little_other.removeAllViews();
                            fl_little_other.addView(mPlaySurfaceView);
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamPlayError(SurfaceView surfaceView) {

        }
    };

    /**
     * True while the video layout sits in the large center container and the document layout in
     * the small one; initView sets up this placement to match the initial value.
     */
    private boolean currentWindowState = true;

    /**
     * Containers for video and documents: fl_center_doc and fl_little_video swap the two inflated
     * layouts in switchWindow, fl_center_video holds the content-type-3 stream, and
     * fl_little_other holds non-role-1 remote video.
     */
    FrameLayout fl_center_video;
    FrameLayout fl_live_interaction;
    FrameLayout fl_little_video;
    FrameLayout fl_little_other;
    ImageView iv_switch;
    ImageView iv_chat;
    TextView tv_input_chat;
    LinearLayout ll_chat_bg;
    ImageView iv_share;
    ImageView iv_share_user;
    ImageView iv_more;
    LinearLayout ll_more;
    LinearLayout ll_teacher_intro_bg;
    LinearLayout ll_more_tool;
    TextView tv_speaker;
    TextView tv_speaker_info;
    TextView tv_online_users;
    LinearLayout ll_student_num;
    LinearLayout ll_roll_call;
    LinearLayout ll_vote;
    RecyclerView rv_chat_live;
    RelativeLayout rl_doc_bar;
    LinearLayout ll_doc_menu_bar;
    ImageView iv_file;
    ImageView iv_brush;
    LinearLayout ll_doc_brush_bar;
    ImageView iv_brush_line;
    ImageView iv_brush_color;
    ImageView iv_revoke;
    ImageView iv_clear;
    View layout_doc_content;
    private View layout_video_tip;
    TextView tv_video_tip;
    FrameLayout fl_center_doc;
    ImageView iv_doc_img;
    ImageView iv_back;
    FrameLayout fl_vertical_video;
    ImageView iv_turn_camera;
    ImageView iv_mic;
    ImageView iv_camera;
    ImageView iv_shutup;
    ImageView iv_change_land;
    LinearLayout ll_land;
    LinearLayout ll_vertical;
    LinearLayout ll_video_bar;
    TextView tv_course_title;
    FrameLayout fl_live;
    RelativeLayout rl_bg_doc_join;
    LinearLayout ll_bg_doc_my;
    FrameLayout fl_webview;

    // 倒计时文字
    public TextView tvTime;
    // 倒计时的布局
    public LinearLayout llDaojishi;

    /**
     * Filled by ReverseHorizontalRecycle, which onCreate initialises with this list, the
     * online-count label and the course id.
     */
    private RecyclerView rv_schoolmate;
    // 讲师信息
    CircleImageView teacherHead;
    TextView tv_home_page;
    TextView tv_focus;
    TextView tv_article_num;
    TextView tv_course_num;

    /**
     * Returns the login info read from the intent in onCreate; it is null only when onCreate has
     * already finished the activity.
     */
    public RoomLoginInfo getRoomInfo() {
        return roomInfo;
    }

    RoomLoginInfo roomInfo;
    /**
     * Its query parameters supply the course id, title, image and teacher details; much of the
     * setup calls getQueryParameter on it without a null check, so the intent must carry it.
     */
    public Uri paramsUri;

    /**
     * Created only for non-role-1 users, so the buy branch in onClick does nothing for role 1.
     */
    private LivePayPresenter mLivePayPresenter;
    private LogListener logListener;

    /**
     * Order matters here: the layout is set before super.onCreate and initViews, and roomType is
     * computed before initView because initRoomView switches on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //获取房间初始化信息
        roomInfo = (RoomLoginInfo) getIntent().getSerializableExtra("roomInfo");
        // super.onCreate is still called before returning, since an Activity that skips it fails
        // when it is created.
        if (roomInfo == null) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        startProgressDialog();
        paramsUri = getIntent().getParcelableExtra("params_uri");
        // The token, user id and nickname from the intent go into TokenUtil before any view or
        // protocol code runs, because sign-in and chat later read them from there.
        TokenUtil.setToken(getIntent().getStringExtra("token"));
        TokenUtil.setUserId(getIntent().getStringExtra("userid"));
        TokenUtil.setNickname(getIntent().getStringExtra("nickname"));
        setContentView(R.layout.activity_publish_land);
        super.onCreate(savedInstanceState);
        initViews();
        addListeners();
        // A throwaway presenter gives the first roomType; initBuKaPlayer later creates the
        // presenter it keeps and computes roomType again.
        roomType = new ScreenPublishPresenter(this).getRoomType(roomInfo);
        initView();

        // The listener only writes a fixed debug line for each SDK log; it is removed in
        // onDestroy.
        logListener = new LogListener() {
            @Override
            public void onLogRecv(Log log) {
                DebugLog.log(TAG, "SDK日志");
            }
        };
        LogManager.getInstance().addListener(logListener);

        //非讲师需要处理购买
        if (roomInfo.role != 1) {
            // Purchase handling exists only for viewers; role 1 teaches, so it has nothing to buy.
            mLivePayPresenter = new LivePayPresenter(this, paramsUri);
        }
        TeacherInfoUtil teacherInfoUtil = new TeacherInfoUtil(this, paramsUri);
        teacherInfoUtil.setViewData(teacherHead, tv_home_page, tv_focus, tv_article_num, tv_course_num);

        //添加播放记录
        LearningRecordsUtils.addLearningRecords(this, TAG, paramsUri.getQueryParameter("courseId"), UserStateUtil.getUserId(), null);

        // Uses the courseId query parameter, so a URI without it passes null here and to the
        // learning record above.
        ReverseHorizontalRecycle.getInstance().init(this, rv_schoolmate, tv_online_users, paramsUri.getQueryParameter("courseId"), TAG);
    }

    /**
     * Only role 1 starts room registration here; for other roles this callback does nothing.
     */
    @Override
    protected void onPermissionGranted() {
        if (isTeacher()) {
            initBuKaPlayer();
        }
    }

    @Override
    protected void onPermissionNeverAsk() {
        // Refused permissions close the screen only for role 1, which must publish; viewers can
        // keep watching.
        if (roomInfo.role == 1) {
            ShowUtils.showMsg(ScreenPublishActivity.this, "权限已被拒绝,请在设置-应用-权限中打开");
            finish();
        }
    }

    @Override
    protected void onPermissionDenied() {
        if (roomInfo.role == 1) {
            ShowUtils.showMsg(ScreenPublishActivity.this, "权限已被拒绝,请在设置-应用-权限中打开");
            finish();
        }
    }

    /**
     * Creates the presenter that onClick, onBackPressed and stopStrame use, recomputes roomType
     * with it and then registers the room, which later leads to the userListener login callbacks.
     */
    public void initBuKaPlayer() {
        screenPublishPresenter = new ScreenPublishPresenter(ScreenPublishActivity.this);
        roomType = screenPublishPresenter.getRoomType(roomInfo);
        screenPublishPresenter.registerRoom();
    }

    /**
     * Must run after initViews, because each call dereferences a field that initViews assigns.
     */
    private void addListeners() {
        iv_back.setOnClickListener(this);
        iv_turn_camera.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        iv_file.setOnClickListener(this);
        iv_brush.setOnClickListener(this);
        iv_brush_line.setOnClickListener(this);
        iv_brush_color.setOnClickListener(this);
        iv_revoke.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_previous_page.setOnClickListener(this);
        iv_next_page.setOnClickListener(this);
        tv_input_chat.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        ll_chat_bg.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share_user.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ll_teacher_intro_bg.setOnClickListener(this);
        ll_roll_call.setOnClickListener(this);
        ll_vote.setOnClickListener(this);
        iv_change_land.setOnClickListener(this);
        ll_show_schoolmate.setOnClickListener(this);
        iv_mic.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_shutup.setOnClickListener(this);
        ivBuy.setOnClickListener(this);
        btn_show_schoolmate.setOnClickListener(this);
    }

    /**
     * Binds only views from the activity layout; tv_video_tip, fl_live and the document views live
     * in layouts that initView inflates later.
     */
    private void initViews() {
        ll_land = (LinearLayout) findViewById(R.id.ll_land);
        fl_center_video = (FrameLayout) findViewById(R.id.fl_center_video);
        fl_live_interaction = (FrameLayout) findViewById(R.id.fl_live_interaction);
        fl_little_video = (FrameLayout) findViewById(R.id.fl_little_video);
        fl_little_other = (FrameLayout) findViewById(R.id.fl_little_other);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        tv_input_chat = (TextView) findViewById(R.id.tv_input_chat);
        ll_chat_bg = (LinearLayout) findViewById(R.id.ll_chat_bg);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share_user = (ImageView) findViewById(R.id.iv_share_user);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_teacher_intro_bg = (LinearLayout) findViewById(R.id.ll_teacher_intro_bg);
        ll_more_tool = (LinearLayout) findViewById(R.id.ll_more_tool);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        tv_speaker = (TextView) findViewById(R.id.tv_speaker);
        tv_speaker_info = (TextView) findViewById(R.id.tv_speaker_info);
        tv_online_users = (TextView) findViewById(R.id.tv_online_users);
        ll_student_num = (LinearLayout) findViewById(R.id.ll_student_num);
        ll_show_schoolmate = findViewById(R.id.ll_show_schoolmate);
        btn_show_schoolmate = findViewById(R.id.btn_show_schoolmate);
        ll_roll_call = (LinearLayout) findViewById(R.id.ll_roll_call);
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
        rv_chat_live = (RecyclerView) findViewById(R.id.rv_chat_live);
        rl_doc_bar = (RelativeLayout) findViewById(R.id.rl_doc_bar);
        ll_doc_menu_bar = (LinearLayout) findViewById(R.id.ll_doc_menu_bar);
        iv_file = (ImageView) findViewById(R.id.iv_file);
        iv_brush = (ImageView) findViewById(R.id.iv_brush);
        ll_doc_brush_bar = (LinearLayout) findViewById(R.id.ll_doc_brush_bar);
        iv_brush_line = (ImageView) findViewById(R.id.iv_brush_line);
        iv_brush_color = (ImageView) findViewById(R.id.iv_brush_color);
        iv_revoke = (ImageView) findViewById(R.id.iv_revoke);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_previous_page = (ImageView) findViewById(R.id.iv_previous_page);
        iv_next_page = (ImageView) findViewById(R.id.iv_next_page);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_course_title = (TextView) findViewById(R.id.tv_course_title);
        tv_course_title.setText(paramsUri.getQueryParameter("courseTitle"));
        fl_center_doc = (FrameLayout) findViewById(R.id.fl_center_doc);
        ll_video_bar = (LinearLayout) findViewById(R.id.ll_video_bar);
        iv_mic = (ImageView) findViewById(R.id.iv_mic);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_turn_camera = (ImageView) findViewById(R.id.iv_turn_camera);
        iv_shutup = (ImageView) findViewById(R.id.iv_shutup);
        ll_vertical = (LinearLayout) findViewById(R.id.ll_vertical);
        fl_vertical_video = (FrameLayout) findViewById(R.id.fl_vertical_video);
        iv_change_land = (ImageView) findViewById(R.id.iv_change_land);
        llDaojishi = findViewById(R.id.ll_daojishi);
        tvTime = findViewById(R.id.tv_time);
        ivBuy = findViewById(R.id.iv_buy);
        rv_schoolmate = (RecyclerView) findViewById(R.id.rv_schoolmate);


        teacherHead = findViewById(R.id.civ_teacher_head);
        tv_home_page = findViewById(R.id.tv_home_page);
        tv_focus = findViewById(R.id.tv_focus);
        tv_article_num = findViewById(R.id.tv_article_num);
        tv_course_num = findViewById(R.id.tv_course_num);
    }

    @Override
    protected void onNetChange(boolean connected) {
        // On reconnect the own stream is republished and RPC 1033 carries its getAid and getVid
        // joined by an underscore, for example aid 12 and vid 34 give "12_34"; a receiver whose
        // mPlayStream gives the same key replays it.
        if (connected) {
            if (null != mPublishStream) {
                MediaManager.getInstance().rePublish(mPublishStream);
                RPCManager.getInstance().sendRpcMsg(mPublishStream.getAid() + "_" + mPublishStream.getVid(), 1033, 5000L);
            }

            if (null != mPlayStream) {
                MediaManager.getInstance().rePlay(mPlayStream);
            }
        }
    }

    @Override
    protected boolean isTeacher() {
        // Null-safe, so it can be called before roomInfo is set or after onCreate finished early.
        return roomInfo != null && roomInfo.role == 1;
    }

    /**
     * Showing documents hides the video bar and shows the page arrows only when a courseware is
     * loaded (isDocView); hiding documents does the reverse.
     */
    @Override
    public void changeDocBar(boolean isShowDoc) {
        if (isShowDoc) {
            if (isDocView) {
                changeDocBarHelper(View.VISIBLE);
            } else {
                changeDocBarHelper(View.GONE);
            }
            changeVideoBarHelper(View.GONE);
        } else {
            changeDocBarHelper(View.GONE);
            changeVideoBarHelper(View.VISIBLE);
        }
    }

    /**
     * Page arrows follow the state for everyone, while the doc toolbar and brush button change
     * only for the teacher.
     */
    private void changeDocBarHelper(int state) {
        iv_previous_page.setVisibility(state);
        iv_next_page.setVisibility(state);
        if (isTeacher()) {
            rl_doc_bar.setVisibility(state);
            iv_brush.setVisibility(state);
        }
    }

    /**
     * The camera and mic bar is shown only to role 1; for other roles it is forced GONE whatever
     * state is passed.
     */
    private void changeVideoBarHelper(int state) {
        if (roomInfo.role == 1) {
            ll_video_bar.setVisibility(state);
        } else {
            ll_video_bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Hands streamListener back to MediaManager each time the screen returns, so stream
        // callbacks keep reaching this activity.
        MediaManager.getInstance().applicationDidBecomeActive(streamListener);
        super.onResume();
    }


    final void publishWithLocalCamera() {
        // The renderer view is built on the calling thread, while the SDK start call runs on a new
        // thread and reports its result through streamListener.
        final SurfaceViewRenderer surfaceViewRenderer = new SurfaceViewRenderer(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraConfig conf = new CameraConfig();
                // Reads cameraType when publishing starts, so the camera chosen with
                // changePublishCamera before a republish is kept.
                conf.setDeviceId(cameraType);
                MediaManager.getInstance().startPublishWithLocalCamera(surfaceViewRenderer, conf, getMediaConfig(), 2, streamListener);
            }
        }).start();
    }

    /**
     * Returns silently when login has not succeeded yet or the stream is already playing, which
     * keeps repeated offers from opening duplicate players.
     */
    public void playOther(final Stream stream) {
        if (!userLoginSuccess) {
            return;
        }
        if (MediaManager.getInstance().isPlay(stream)) {
            return;
        }
        final SurfaceViewRenderer surfaceViewRenderer = new SurfaceViewRenderer(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plays only streams whose role differs from this user's own role; a stream with
                // the same role is dropped without notice.
                if (stream.getRole() != roomInfo.role) {
                    MediaManager.getInstance().startPlay(surfaceViewRenderer, stream, streamListener);
                }
            }
        }).start();
    }

    /**
     * Matches by object identity, so only the exact stream objects held in mPlayStream or
     * mVideoStream are stopped.
     */
    public void onStreamDestroyed(Stream stream) {
        if (stream == mPlayStream) {
            MediaManager.getInstance().stopPlay(stream);
            mPlayStream = null;
            switch (roomType) {
                case 1:
                    setVideoTip(R.string.video_tip_other_leave);
                    fl_live.removeAllViews();
                    // In roomType 1 the loss of the main video puts the document back into the
                    // large window.
                    switchWindow(false);
                    break;
                case 3:
                    fl_live_interaction.setVisibility(View.GONE);
                    fl_live_interaction.removeAllViews();
                    break;
                default:
                    break;
            }
        }

        if (stream == mVideoStream) {
            MediaManager.getInstance().stopPlay(stream);
            mVideoStream = null;

            fl_center_video.removeAllViews();
            switchWindow(false);
        }
    }

    /**
     * Dispatches on the RPC type; most cases first drop messages sent from this client's own
     * session id, so the sender does not act on its own broadcast.
     */
    public void onRpcRecv(Rpc rpc) {
        switch (rpc.getType()) {
            // Only non-role-1 users leave on this message.
            case 1015:
                //被踢出房间
                if (roomInfo.role != 1) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                break;
            // Passes isMine as true, so lifting a room-wide ban also writes a line in the chat.
            case 1016:
                //启用 或 禁言房间
                setBanStatus(rpc.getMessage(), true);
                break;
            case 1017:
                //单人禁言或解除禁言
                if (roomInfo.role != 1) {
                    // Acts only when the parsed id equals this client's session id; speak set to
                    // true here applies the ban icon state and false lifts it.
                    RpcSreakInfo streamOutSreakInfo = JsonUtils.fromJson(rpc.getMessage(), RpcSreakInfo.class);
                    if (ConnectManager.getInstance().getSessionId().equals(streamOutSreakInfo.id)) {
                        if (streamOutSreakInfo.speak) {
                            setReceiveBanRpcStatus(true);
                            addChat(new SystemChat(getResources().getString(R.string.single_ban)));
                        } else {
                            setReceiveBanRpcStatus(false);
                            addChat(new SystemChat(getResources().getString(R.string.single_unban)));
                        }
                    }
                }
                break;
            case 1020:
                //当前播放的用户退出房间
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    if (null != mPlayStream && rpc.getSessionId().equals(mPlayStream.getSessionId())) {
                        MediaManager.getInstance().stopPlay(mPlayStream);
                        mPlayStream = null;
                        switch (roomType) {
                            case 1:
                                // When the room already finished, the leave tip would overwrite
                                // the finish tip, so it is skipped.
                                if (!isFinish) {
                                    setVideoTip(R.string.video_tip_other_leave);
                                    fl_live.removeAllViews();
                                    clearWebView();
                                    ToastUtil.show(R.string.video_tip_other_leave);
                                }
                                LogUtil.log("RPC_USER_OUT");
                                break;
                            case 3:
                                fl_live_interaction.setVisibility(View.GONE);
                                fl_live_interaction.removeAllViews();
                                clearWebView();
                                ToastUtil.show(R.string.video_tip_other_leave);
                                break;
                            default:
                                break;
                        }
                    }

                    // The centered content-type-3 stream is stopped separately, since the same
                    // sender can own both streams.
                    if (null != mVideoStream && rpc.getSessionId().equals(mVideoStream.getSessionId())) {
                        MediaManager.getInstance().stopPlay(mVideoStream);
                        mVideoStream = null;

                        fl_center_video.removeAllViews();
                    }
                }
                break;
            /**
             * 投票
             */
            case 1029:
                // Shows the vote to everyone except the sender.
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    voteCallDialog.showVote(rpc.getMessage());
                }
                break;
            /**
             * 推流端重连后重新拉流
             */
            case 1033:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    // The message is the "aid_vid" key built in onNetChange; the stream replays
                    // only when that key matches its own mPlayStream.
                    if (null != mPlayStream && rpc.getMessage().equals(new String(mPlayStream.getAid() + "_" + mPlayStream.getVid()))) {
                        MediaManager.getInstance().rePlay(mPlayStream);
                    }
                }
                break;
            /**
             * 问答
             */
            case 1028:
                //问答
                if (roomInfo.role != 1) {
                    // Options are parsed with getSelectMap and handed, with the room id, to a new
                    // SelectDialog.
                    Map<String, String> options = getSelectMap(rpc.getMessage());
                    SelectDialog calllQuestionDialog = new SelectDialog(this, options, roomInfo.room_id);
                }
                break;
            /**
             * 签到
             */
            case 1030:
                // Each non-sender gets a sign-in dialog. Confirming sends QiandaoProtocol and then
                // broadcasts RPC 1031 with the initiator's session id, so on each receiving client
                // case 1031 marks the roll call only when that id is its own.
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {

                    final Map<String, String> stringStringMap = new HashMap<>();
                    stringStringMap.put("sessionId", rpc.getSessionId());

                    // The id from the parsed sign-in info goes both into the dialog and into the
                    // QiandaoProtocol call, so the record matches this round.
                    final QianDaoInfo qianDaoInfo = JsonUtils.fromJson(rpc.getMessage(), QianDaoInfo.class);

                    final SignInDialog signInDialog = new SignInDialog(this, qianDaoInfo.getId(), roomInfo.room_id);
                    signInDialog.setOnConfirmed(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            QiandaoProtocol qiandaoProtocol = new QiandaoProtocol();
                            qiandaoProtocol.as(1, qianDaoInfo.getId(), roomInfo.room_id, TokenUtil.getUserId()).execute(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    RPCManager.getInstance().sendRpcMsg(JsonUtils.toJson(stringStringMap), 1031, 5000L);
                                    ToastUtil.show("签到成功");
                                }
                            });
                        }
                    });
                }
                break;
            case 1031:
                //谁签到了
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // The payload is the one-entry map built in case 1030, keyed by sessionId.
                Map<String, String> stringStringMap = new Gson().fromJson(rpc.getMessage(), type);
                String sessionId = stringStringMap.get("sessionId");
                if (sessionId.equals(ConnectManager.getInstance().getSessionId())) {
                    rollCallDialog.markSigned();
                }
                break;
            case 4013:
                //老师端发送当前课件状态
                if (roomInfo.role == 1) {
                    // Only role 1 answers the request that 4013 senders make at login.
                    sendDocRpc(mPlayPagerBean);
                }
                break;
            /**
             * html课件
             */
            case 4003:
                // Only role 2 follows courseware state; other roles return before parsing.
                if (roomInfo.role != 2) {
                    return;
                }
                //解析服务器返回的数据。
                docRpcBean = JsonUtils.fromJson(rpc.getMessage(), DocRpcBean.class);
                LogUtil.logEvent("RPC_HTML_PPT_URL/4003", rpc.getMessage());
                // An empty object means there is no state yet, so nothing changes even though the
                // bean was already parsed.
                if ("{}".equals(rpc.getMessage())) {
                    return;
                }
                // For room_type 1, view 0 shows the center video over the document and stops; any
                // other view hides that video and goes on.
                if (roomInfo.room_type == 1) {
                    if (docRpcBean.getView() == 0) {
                        switchContent3Doc(true);
                        return;
                    } else {
                        switchContent3Doc(false);
                    }
                }
                // View 2 leaves the current display as it is.
                if (docRpcBean.getView() == 2) {
                    return;
                }
                // An empty URL means no courseware: the cover image comes back and the video takes
                // the large window.
                if (StringUtil2.isEmpty(docRpcBean.getUrl())) {
                    isDocView = false;
                    setDocViewStatus();
                    switchWindow(true);
                    return;
                } else {
                    if (!isDocView) {
                        isDocView = true;
                        setDocViewStatus();
                        LogUtil.log(currentWindowState + "");
                    }
                }
                // The arrows are shown when the document occupies the center, either because the
                // center holds prl_doc_layout or because currentWindowState is false.
                if (((fl_center_doc.getChildCount() > 0)
                        && (fl_center_doc.getChildAt(0).getId() == R.id.prl_doc_layout)) || !currentWindowState) {
                    changeDocBar(true);
                    //第一页隐藏左键，最后一页隐藏右键
                    if (docRpcBean.getCount() >= 2 && docRpcBean.getPage() == 1) {
                        setLeftVisable(8);
                        setRightVisiable(0);
                    } else if (docRpcBean.getCount() >= 2 && docRpcBean.getPage() == docRpcBean.getCount()) {
                        setLeftVisable(0);
                        setRightVisiable(8);
                    } else if (docRpcBean.getCount() >= 2) {
                        setBtnVisiable(0);
                    } else {
                        setBtnVisiable(8);
                    }
                } else {
                    changeDocBar(false);
                }
                // Reloads only when the URL changed; the bukaJump below is sent in every case, and
                // after a reload showDoc's onPageFinished sends the jump again.
                if (StringUtil2.isEmpty(docUrl) || !docRpcBean.getUrl().equals(docUrl)) {
                    showDoc(docRpcBean.getUrl(), docRpcBean.getPage(), docRpcBean.getStep());
                }

                webView.loadUrl("javascript:bukaJump(" + docRpcBean.getPage() + "," + docRpcBean.getStep() + ")");

                break;
            /**
             * html课件（翻页）
             */
            case 4010:
                // Relays another client's courseware action into the page; the own session's echo
                // is ignored.
                if (rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    return;
                }
                String action = rpc.getMessage();
                // Replaces every occurrence of terminal with 'Android' before JSONObject.quote
                // turns the whole text into a quoted javascript string argument for bukaAction.
                action = action.replace("terminal", "'Android'");
                if (null != webView) {
                    webView.loadUrl("javascript:bukaAction(" + JSONObject.quote(action) + ")");
                }
                break;
            //视频是否切到大窗口
            case 4014:
                // Only role 2 follows this layout switch, and never for its own message.
                if (rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    return;
                }
                if (roomInfo.role != 2) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(rpc.getMessage());
                    LogUtil.logEvent("RPC_VIDEO_OUT", rpc.getMessage());
                    // isOut 0 makes the document large and any other value makes the video large;
                    // a missing key or bad JSON lands in the catch and leaves the layout
                    // unchanged.
                    if (jsonObject.getInt("isOut") == 0) {
                        //课件大窗显示
                        switchWindow(false);
                    } else {
                        //视频大窗显示
                        switchWindow(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            /**
             * 直播结束
             */
            case 1000002:
                LogUtil.log("RPC_DAKA_LIVE_FINSISH");
                // Flags the finish so a later 1020 in roomType 1 does not replace this tip.
                isFinish = true;
                setVideoTip(R.string.video_tip_other_finish);
                fl_live.removeAllViews();
                clearWebView();
                ToastUtil.show(R.string.video_tip_other_finish);
                break;
            default:
                break;
        }
    }

    /**
     * 根据服务器返回的json字符串，更改全员禁言的状态；
     *
     * @param isMine 为true时解除禁言也在聊天中提示
     */
    private void setBanStatus(String json, boolean isMine) {
        // A parse that returns null leaves the icons and chat unchanged.
        RoomSpeakInfo roomSpeakInfo = JsonUtils.fromJson(json, RoomSpeakInfo.class);
        if (null == roomSpeakInfo) {
            return;
        }
        //禁言房间
        if (roomSpeakInfo.room_speak) {
            addChat(new SystemChat(getResources().getString(R.string.global_ban)));
            // The teacher's own ban toggle reflects the room state, while other users get the chat
            // icon's banned levels instead.
            if (isTeacher()) {
                iv_shutup.getDrawable().setLevel(1);
            } else {
                setReceiveBanRpcStatus(true);
            }
        } else {
            // Setup passes false, so a room that starts unbanned writes nothing to the chat, while
            // a banned one still does.
            if (isMine) {
                addChat(new SystemChat(getResources().getString(R.string.global_unban)));
            }
            if (isTeacher()) {
                iv_shutup.getDrawable().setLevel(0);
            } else {
                setReceiveBanRpcStatus(false);
            }
        }
    }

    /**
     * Odd chat-icon levels mean banned: banning moves 0 to 1, 2 to 3 and 4 to 5, lifting the ban
     * moves them back, and any other level falls back to 1 or 0.
     */
    private void setReceiveBanRpcStatus(boolean isBan) {
        if (isBan) {
            if (iv_chat.getDrawable().getLevel() == 2) {
                iv_chat.getDrawable().setLevel(3);
            } else if (iv_chat.getDrawable().getLevel() == 0) {
                iv_chat.getDrawable().setLevel(1);
            } else if (iv_chat.getDrawable().getLevel() == 4) {
                iv_chat.getDrawable().setLevel(5);
            } else {
                iv_chat.getDrawable().setLevel(1);
            }
        } else {
            if (iv_chat.getDrawable().getLevel() == 1) {
                iv_chat.getDrawable().setLevel(0);
            } else if (iv_chat.getDrawable().getLevel() == 3) {
                iv_chat.getDrawable().setLevel(2);
            } else if (iv_chat.getDrawable().getLevel() == 5) {
                iv_chat.getDrawable().setLevel(4);
            } else {
                iv_chat.getDrawable().setLevel(0);
            }
        }
    }

    final void addChat(Chat chat) {
        // Scrolls to the index of the item just added, which is the adapter count minus one.
        mChatAdapter.addItem(chat);
        rv_chat_live.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    /**
     * Showing the center video hides whichever document view is active, the WebView pane when
     * isDocView holds and the cover image otherwise; hiding it brings that view back.
     */
    private void switchContent3Doc(boolean isShow) {
        if (isShow) {
            fl_center_video.setVisibility(View.VISIBLE);
            if (isDocView) {
                fl_webview.setVisibility(View.GONE);
            } else {
                iv_doc_img.setVisibility(View.GONE);
            }
        } else {
            fl_center_video.setVisibility(View.GONE);
            if (isDocView) {
                fl_webview.setVisibility(View.VISIBLE);
            } else {
                iv_doc_img.setVisibility(View.VISIBLE);
            }
        }
    }

    // 用户手动点击返回时
    @Override
    public void onBackPressed() {
        // Role 1 with a registered presenter closes the live session through it; everyone else
        // simply finishes.
        if (roomInfo.role == 1 && null != screenPublishPresenter) {
            screenPublishPresenter.closeLive();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for all listened views; each branch compares the clicked id with a layout
        // id.
        int id = v.getId();
        if (id == R.id.iv_back) {//返回键
            // Both roles fall back to finish when no presenter exists, as when room registration
            // never started.
            if (roomInfo.role == 1) {
                //老师关闭直播
                if (null != screenPublishPresenter) {
                    screenPublishPresenter.closeLive();
                } else {
                    finish();
                }
            } else {
                //学生退出直播
                if (null != screenPublishPresenter) {
                    screenPublishPresenter.userCloseLive();
                } else {
                    finish();
                }
            }

        } else if (id == R.id.iv_switch) {//切换直播视频和文档视频
            // Swaps the video and document between the large and small windows.
            switchWindow(!currentWindowState);
        } else if (id == R.id.iv_turn_camera) {//摄像头切换
            changePublishCamera();
        } else if (id == R.id.fl_center_doc) {//选择课件初始化
            // The loading dialog shown here is dismissed in showSelectDocDiaLog or
            // showNoDecomentInfos once the document list result arrives.
            mPross.show();
            screenPublishPresenter.selectDoc(roomInfo);
        } else if (id == R.id.iv_file) {//课件
            mPross.show();
            screenPublishPresenter.selectDoc(roomInfo);
        } else if (id == R.id.iv_previous_page) {//上一页
            goPreviousPage();
        } else if (id == R.id.iv_next_page) {//下一页
            goNextPage();
        } else if (id == R.id.iv_brush) {//画笔开关
            switchBrushState();
        } else if (id == R.id.iv_brush_line) {//画笔粗细
            showLinePopupWindow();
        } else if (id == R.id.iv_brush_color) {//颜色
            showColorPopupWindow();
        } else if (id == R.id.iv_revoke) {//撤销

            // Each javascript call goes through loadUrl only when the WebView exists.
            if (null != webView) {
                webView.loadUrl("javascript:bukaBack()");
            }
        } else if (id == R.id.iv_clear) {//删除
            if (null != webView) {
                webView.loadUrl("javascript:bukaClear()");
            }
        } else if (id == R.id.iv_chat || id == R.id.ll_chat_bg) {//聊天按钮
            hideMore();
        } else if (id == R.id.tv_input_chat) {//文字输入框
            // Text entry opens only on even chat-icon levels; 1, 3 and 5 are the banned states set
            // by setReceiveBanRpcStatus.
            if (iv_chat.getDrawable().getLevel() != 1 && iv_chat.getDrawable().getLevel() != 3 && iv_chat.getDrawable().getLevel() != 5) {
                showInputMsgDialog();
            } else {
                IosLog.show(getString(R.string.room_shutup));
            }
        } else if (id == R.id.iv_share || id == R.id.iv_share_user) {//分享
            // Built once from the URI parameters and reused on every later tap.
            if (mLiveShareDialog == null) {
                //分享信息
                mLiveShareDialog = new LiveShareDialog(this, new LiveShareDialog.CourseInfo(
                        paramsUri.getQueryParameter("courseTitle"),
                        paramsUri.getQueryParameter("courseId"),
                        paramsUri.getQueryParameter("teaherName"),
                        paramsUri.getQueryParameter("courseImg"),
                        paramsUri.getQueryParameter("liveType")));
            }
            mLiveShareDialog.show();
        } else if (id == R.id.iv_more || id == R.id.ll_teacher_intro_bg) {//更多
            // showMore sets iv_more to level 0, so tapping again while the panel is open does
            // nothing until hideMore sets level 1.
            if (iv_more.getDrawable().getLevel() != 0) {
                showMore();
            }
        } else if (id == R.id.ll_roll_call) {//点名
            rollCallDialog.show();
        } else if (id == R.id.ll_vote) {
            voteCallDialog.show();
        } else if (id == R.id.iv_change_land) {//退出
            finish();
        } else if (id == R.id.iv_mic) {//开关麦克风
            openOrColseMic();
        } else if (id == R.id.iv_camera) {//开关相机
            openOrColseCamera();
        } else if (id == R.id.iv_shutup) {//禁言
            setBanStatus();
        } else if (id == R.id.ll_show_schoolmate || id == R.id.btn_show_schoolmate) {//展示同学界面
            // The member dialog is created once and reused.
            if (dialog == null) {
                dialog = new LiveMemberMenuDialog(this, paramsUri.getQueryParameter("courseId"), null);
            }
            dialog.show();
        } else if (id == R.id.iv_buy && mLivePayPresenter != null) {//购买课程
            mLivePayPresenter.buyCourse();
        }
    }

    /**
     * 退出房间需要调用的方法
     */
    public void exitRoom() {

        // Step order: stop the trial, wipe the cache and web view, stop recording for role 1,
        // broadcast RPC 1020 so others drop this user's streams, then stop the streams, log out
        // and disconnect last so the broadcast can still be sent.
        if (mLivePayPresenter != null) {
            mLivePayPresenter.stopTrailSee();
        }
        //清理互动课堂的缓存
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        clearWebView();
        webView.destroy();

        //停止录制
        if (roomInfo.role == 1) {
            if (null != mPublishStream) {
                RecordStopProtocol recordStopProtocol = new RecordStopProtocol(ConnectManager.getInstance().getRoomId(), mPublishStream.getAid(), mPublishStream.getVid(), recordId);
                recordStopProtocol.execute(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                });
            }
        }
        // Receivers handle type 1020 by matching this client's session id against the streams they
        // are playing.
        RPCManager.getInstance().sendRpcMsg("", 1020, 5000L);
        stopStrame();
        MediaManager.getInstance().clearStreamArr();
        UserManager.getInstance().logout();
        ConnectManager.getInstance().disconnect();
    }

    /**
     * Stops both played streams and the publish, removes the presenter's listeners, then clears
     * the references so later callbacks no longer match them.
     */
    public void stopStrame() {
        MediaManager.getInstance().stopPlay(mPlayStream);
        MediaManager.getInstance().stopPlay(mVideoStream);
        MediaManager.getInstance().stopPublish();

        if (null != screenPublishPresenter) {
            screenPublishPresenter.removeListener();
        }
        mPlayStream = null;
        mPlaySurfaceView = null;
        mVideoStream = null;
        mVideoSurfaceView = null;
    }

    /**
     * 删除修改时间早于指定时间的缓存文件
     *
     * @param numDays 时间戳，早于此时间的文件被删除
     * @return 删除的文件数
     */
    private int clearCacheFolder(File dir, long numDays) {
        // Recurses into subdirectories first, because File.delete cannot remove a directory that
        // still holds entries; the emptied directory is then deleted if it is old enough. A
        // listFiles failure lands in the catch and returns the count so far.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // numDays is a millisecond timestamp, not a day count; with a cutoff of 1000,
                    // a file modified at 999 is deleted and one modified at 1000 is kept.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    // 互换直播窗口和互动窗口
    private void switchWindow(boolean targetState) {
        // Does nothing when already in the requested state.
        if (currentWindowState != targetState) {
            // Both containers are emptied first because a view can have only one parent, and
            // adding either layout while it is still attached would throw.
            fl_little_video.removeAllViews();
            fl_center_doc.removeAllViews();

            if (targetState) {
                fl_little_video.addView(layout_doc_content);
                fl_center_doc.addView(layout_video_tip);
            } else {
                fl_little_video.addView(layout_video_tip);
                fl_center_doc.addView(layout_doc_content);
            }


            // Resets the live container and the active document view to fill their new parent, so
            // sizes left from the previous window do not carry over.
            PercentRelativeLayout.LayoutParams defParams = (PercentRelativeLayout.LayoutParams) fl_live.getLayoutParams();
            defParams.width = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
            defParams.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
            fl_live.setLayoutParams(defParams);

            PercentRelativeLayout.LayoutParams wbParams = (PercentRelativeLayout.LayoutParams) fl_webview.getLayoutParams();
            wbParams.width = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
            wbParams.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
            if (isDocView) {
                fl_webview.setLayoutParams(wbParams);
            } else {
                iv_doc_img.setLayoutParams(wbParams);
            }
            // For role 1 the center stays clickable only while the document is large, and the doc
            // toolbar follows the same state.
            if (roomInfo.role == 1) {
                if (targetState) {
                    fl_center_doc.setClickable(false);
                    changeDocBar(false);
                } else {
                    fl_center_doc.setClickable(true);
                    changeDocBar(true);
                }
            } else if (roomInfo.role == 2) {
                // For role 2 the center is never clickable; the page arrows repeat the rules of
                // case 4003, or stay hidden before any courseware state has arrived.
                fl_center_doc.setClickable(false);
                if (targetState) {
                    changeDocBar(false);
                } else {
                    changeDocBar(true);
                    if (docRpcBean == null) {
                        setBtnVisiable(8);
                    } else {
                        //第一页隐藏左键，最后一页隐藏右键
                        if (docRpcBean.getCount() >= 2 && docRpcBean.getPage() == 1) {
                            setLeftVisable(8);
                            setRightVisiable(0);
                        } else if (docRpcBean.getCount() >= 2 && docRpcBean.getPage() == docRpcBean.getCount()) {
                            setLeftVisable(0);
                            setRightVisiable(8);
                        } else if (docRpcBean.getCount() >= 2) {
                            setBtnVisiable(0);
                        } else {
                            setBtnVisiable(8);
                        }
                    }

                }
            }

            // Updated last, so the early check above compares against the placement that was
            // actually applied.
            currentWindowState = targetState;
        }
    }

    /**
     * Device id for CameraConfig, toggled between 1 and 0 by changePublishCamera and read again on
     * each publish.
     */
    int cameraType = 1;

    /**
     * 切换前后摄像头
     */
    private void changePublishCamera() {
        // Switching is ignored while capture is off or before anything is published.
        if (!cameraIsOpen) {
            return;
        }
        if (mPublishSurfaceView != null) {
            if (cameraType == 1) {
                cameraType = 0;
            } else {
                cameraType = 1;
            }
            CameraConfig config = new CameraConfig();
            config.setDeviceId(cameraType);

            MediaManager.getInstance().changeLocalCamera(config, mPublishStream);
        }
    }

    /**
     * Tracks capture state for the toggle, and changePublishCamera reads it to refuse switching
     * while the camera is off.
     */
    private boolean cameraIsOpen = true;

    /**
     * 开关视频
     */
    private void openOrColseCamera() {
        // Acts only after a publish succeeded; icon level 1 marks the camera as off, and capture
        // restarts on the stored surface.
        if (mPublishSurfaceView != null) {
            if (cameraIsOpen) {
                iv_camera.getDrawable().setLevel(1);
                MediaManager.getInstance().stopCapture(mPublishStream);
            } else {
                iv_camera.getDrawable().setLevel(0);
                MediaManager.getInstance().startCapture(mPublishStream, mPublishSurfaceView);
            }
            cameraIsOpen = !cameraIsOpen;
        }
    }

    /**
     * 开关麦克风
     */
    private void openOrColseMic() {
        // The AudioManager is fetched once from the application context and reused.
        if (audioManager == null) {
            audioManager = (android.media.AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mPublishSurfaceView != null) {
            // Icon level 0 means the mic is on; setMicrophoneMute switches the device-wide
            // microphone mute, not just this stream.
            if (iv_mic.getDrawable().getLevel() == 0) {
                iv_mic.getDrawable().setLevel(1);
                audioManager.setMicrophoneMute(true);
            } else {
                iv_mic.getDrawable().setLevel(0);
                audioManager.setMicrophoneMute(false);
            }
        }
    }

    public void showNoDecomentInfos() {
        // Dismisses the loading dialog shown when the document list was requested.
        mPross.dismiss();
        DocumentDialog dialog = new DocumentDialog(this);
    }

    public void showSelectDocDiaLog(List<DocumentInfo> infos) {
        mPross.dismiss();
        DocumentListDialog dialog = new DocumentListDialog(this, infos);
        dialog.show();
        dialog.setOnDocumentSelected(new Action1<DocumentInfo>() {
            @Override
            public void call(DocumentInfo documentInfo) {
                if (null != documentInfo) {
                    String url = documentInfo.document_library_url;
                    // Takes the text after the last dot in lower case, so "Lesson.PPTX" gives
                    // "pptx", which becomes "ppt"; a name without a dot yields the whole name.
                    String type = documentInfo.document_library_file_name.substring(documentInfo.document_library_file_name.lastIndexOf(".") + 1).toLowerCase();
                    if ("pptx".equals(type)) {
                        type = "ppt";
                    } else if ("docx".equals(type)) {
                        type = "doc";
                    } else if ("xlsx".equals(type)) {
                        type = "xls";
                    }
                    // Both the presenter and this activity's own changeDoc receive the chosen URL
                    // and type.
                    screenPublishPresenter.changeDoc(url, type);
                    changeDoc(url, type);
                }

            }
        });
    }

    /**
     * Polls the conversion: each pending answer (code 0) schedules another full call after 10000
     * ms, and each call makes a fresh Timer that is cancelled when its task runs or a final answer
     * arrives.
     */
    final void changeDoc(final String url, final String type) {
        final Timer changeDocTimer = new Timer();
        ChangeDocProtocol changeDocProtocol = new ChangeDocProtocol(url, type);
        changeDocProtocol.execute(new Action1<DocUrlInfo>() {
            @Override
            public void call(DocUrlInfo docUrlInfo) {

                if (docUrlInfo.code == 0) {
                    mPross.show();
                    ToastUtil.show("正在转换，请稍后...");
                    // The TimerTask runs on the Timer's background thread, so the retry starts
                    // there rather than on the UI thread.
                    changeDocTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            changeDocTimer.cancel();
                            changeDoc(url, type);
                        }
                    }, 10000);
                } else if (docUrlInfo.code == 1 && docUrlInfo.data.file_transfer_result != null && docUrlInfo.data.file_transfer_result.size() > 0) {
                    mPross.dismiss();
                    changeDocTimer.cancel();
                    // the teacher's own document: showDoc loads nothing while isDocView is false
                    isDocView = true;
                    setDocViewStatus();
                    // Loads the first converted file, root plus result name, at page 1 step 0,
                    // then broadcasts the new state through sendDocRpc(null).
                    showDoc(docUrlInfo.data.file_transfer_root + docUrlInfo.data.file_transfer_result.get(0), 1, 0);
                    sendDocRpc(null);
                } else {
                    mPross.dismiss();
                    changeDocTimer.cancel();
                    ToastUtil.show(docUrlInfo.msg);
                }
            }
        });
    }

    final void showDoc(final String url, final int page, final int step) {
        // Does nothing while isDocView is false, so callers must set it before showing a document.
        if (isDocView) {
            // A new client is set on every call so onPageFinished jumps to this call's page and
            // step once the page has loaded.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String uRl) {
                    // The doc menu bar shows only in roomType 0, when this device publishes.
                    if (roomType == 0) {
                        ll_doc_menu_bar.setVisibility(View.VISIBLE);
                    } else {
                        ll_doc_menu_bar.setVisibility(View.GONE);
                    }
                    String action = "javascript:bukaJump(" + page + "," + step + ")";
                    webView.loadUrl(action);
                    super.onPageFinished(view, uRl);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
            webView.loadUrl(url);
            DebugLog.log(TAG, url);
            // docUrl records the loaded URL so the 4003 handler reloads only when the URL changes.
            docUrl = url;
            // The WebView is attached to fl_webview only on the first show; later calls reuse the
            // attached view.
            if (null == webView.getParent()) {
                fl_webview.addView(webView);
            }
        }
    }

    /**
     * Toggled after openBrush or closeBrush runs, so it always reflects the state just applied.
     */
    private boolean isDrawing;

    /**
     * 切换画笔状态
     */
    private void switchBrushState() {
        if (!isDrawing) {
            openBrush();
        } else {
            closeBrush();
        }
        isDrawing = !isDrawing;
    }

    /**
     * 开启画笔画
     */
    private void openBrush() {
        ll_doc_brush_bar.setVisibility(View.VISIBLE);
        openWebViewPen();
    }

    /**
     * Also resends the current width and color from the icons' levels, so the page matches what
     * the toolbar shows.
     */
    private void openWebViewPen() {
        if (null != webView) {
            webView.setPenEnabled(true);

            //通知课件进入画笔状态
            webView.loadUrl("javascript:bukaPen()");
            //更新颜色、粗细状态

            changeLineWidth(iv_brush_line.getDrawable().getLevel());
            changeLineColor(iv_brush_color.getDrawable().getLevel());
        }
    }

    /**
     * Levels 0, 1 and 2 map to widths 3, 5 and 7; any other level leaves the string empty.
     */
    final void changeLineWidth(int level) {
        String bukaLineWidth = "";
        switch (level) {
            case 0:
                bukaLineWidth = "javascript:bukaLineWidth(3)";
                break;
            case 1:
                bukaLineWidth = "javascript:bukaLineWidth(5)";
                break;
            case 2:
                bukaLineWidth = "javascript:bukaLineWidth(7)";
                break;
            default:
                break;
        }
        webView.loadUrl(bukaLineWidth);
    }

    /**
     * Levels 0, 1 and 2 each map to one fixed hex color passed to bukaColor.
     */
    final void changeLineColor(int level) {
        String bukaColor = "";
        switch (level) {
            case 0:
                bukaColor = "javascript:bukaColor('#ff0000')";
                break;
            case 1:
                bukaColor = "javascript:bukaColor('#fcff00')";
                break;
            case 2:
                bukaColor = "javascript:bukaColor('#3691e3')";
                break;
            default:
                break;
        }
        webView.loadUrl(bukaColor);
    }

    /**
     * 关闭画笔画
     */
    private void closeBrush() {
        ll_doc_brush_bar.setVisibility(View.GONE);
        closeWebViewPen();
    }

    private void closeWebViewPen() {
        if (null != webView) {
            webView.setPenEnabled(false);
            //通知课件，使之退出画笔画状态
            webView.loadUrl("javascript:bukaClose()");
        }
    }

    LineWidthPopup linePopupWindow;

    /**
     * pop窗口：画笔粗细
     */
    private void showLinePopupWindow() {
        // The popup toggles; before showing, it marks the current level as selected.
        if (linePopupWindow.isShowing()) {
            linePopupWindow.dismiss();
        } else {
            linePopupWindow.setSelected(iv_brush_line.getDrawable().getLevel());
            // Centers the popup on the icon: an icon 60 wide with a popup 200 wide gives 30 - 100
            // = -70. The measured size comes from initBrushLinePopupWindow.
            int xoff = (int) (iv_brush_line.getWidth() / 2 - linePopupWindow.getContentView().getMeasuredWidth() / 2 + 0.5f);
            // A dropdown opens below its anchor, so the negative offset of icon height plus popup
            // height places it above: 60 + 150 gives -210.
            int yoff = (int) (iv_brush_line.getHeight() + linePopupWindow.getContentView().getMeasuredHeight() + 0.5f);
            linePopupWindow.showAsDropDown(iv_brush_line, xoff, -yoff);
            linePopupWindow.update();
        }
    }

    ColorPickerPopup colorPopupWindow;

    /**
     * pop窗口：画笔颜色
     */
    private void showColorPopupWindow() {
        if (colorPopupWindow.isShowing()) {
            colorPopupWindow.dismiss();
        } else {
            colorPopupWindow.setSelected(iv_brush_color.getDrawable().getLevel());
            // Same centering as the line popup, using the color icon and the color popup's
            // measured width.
            int xoff = (int) (iv_brush_color.getWidth() / 2 - colorPopupWindow.getContentView().getMeasuredWidth() / 2 + 0.5f);
            int yoff = (int) (iv_brush_color.getHeight() + colorPopupWindow.getContentView().getMeasuredHeight() + 0.5f);
            colorPopupWindow.showAsDropDown(iv_brush_color, xoff, -yoff);
            colorPopupWindow.update();
        }
    }

    /**
     * 发送聊天信息的dialog
     */
    private ChatInputDialog mInputTextMsgDialog;

    /**
     * 显示发送聊天信息的弹窗口对象
     */
    private void showInputMsgDialog() {
        // Widens the dialog to full width and asks for the soft keyboard before showing it.
        WindowManager.LayoutParams layoutParams = mInputTextMsgDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mInputTextMsgDialog.getWindow().setAttributes(layoutParams);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
        mInputTextMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 隐藏更多面板，显示聊天列表，并更新iv_more、ll_more、iv_chat、rv_chat_live的状态
     */
    final void hideMore() {
        // Closing the panel shows the chat list and clears unread: level 0 and 4 become 2, level 1
        // and 5 become 3, so the banned bit is kept.
        iv_more.getDrawable().setLevel(1);
        ll_more.setVisibility(View.GONE);
        if (iv_chat.getDrawable().getLevel() == 1) {
            iv_chat.getDrawable().setLevel(3);
        } else if (iv_chat.getDrawable().getLevel() == 0) {
            iv_chat.getDrawable().setLevel(2);
        } else if (iv_chat.getDrawable().getLevel() == 4) {
            iv_chat.getDrawable().setLevel(2);
        } else if (iv_chat.getDrawable().getLevel() == 5) {
            iv_chat.getDrawable().setLevel(3);
        }
        rv_chat_live.setVisibility(View.VISIBLE);
    }

    /**
     * 显示更多面板，隐藏聊天列表，并更新iv_more、ll_more、iv_chat、rv_chat_live的状态
     */
    private void showMore() {
        // Reverse of hideMore: levels 2 and 3 drop to 0 and 1, keeping the banned bit while the
        // list is hidden.
        iv_more.getDrawable().setLevel(0);
        ll_more.setVisibility(View.VISIBLE);
        if (iv_chat.getDrawable().getLevel() == 2) {
            iv_chat.getDrawable().setLevel(0);
        } else if (iv_chat.getDrawable().getLevel() == 3) {
            iv_chat.getDrawable().setLevel(1);
        }
        rv_chat_live.setVisibility(View.GONE);
    }

    /**
     * 讲师切换全员禁言状态
     */
    private void setBanStatus() {
        // The icon level decides the new state: level 0 sends a ban through RoomBanUtil and level
        // 1 lifts it, then the icon flips.
        if (iv_shutup.getDrawable().getLevel() == 0) {
            RoomBanUtil.setBan(roomInfo.room_id, true, roomInfo.login_id);
            iv_shutup.getDrawable().setLevel(1);
        } else {
            RoomBanUtil.setBan(roomInfo.room_id, false, roomInfo.login_id);
            iv_shutup.getDrawable().setLevel(0);
        }
    }

    /**
     * Locks portrait, empties both landscape containers and moves the video layout into the
     * vertical container, whose live view is reset to fill it.
     */
    private void switchScreenOrientation() {
        Activity mActivity = ScreenPublishActivity.this;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fl_little_video.removeAllViews();
        fl_center_doc.removeAllViews();
        ll_land.setVisibility(View.GONE);
        ll_vertical.setVisibility(View.VISIBLE);
        fl_vertical_video.addView(layout_video_tip);

        PercentRelativeLayout.LayoutParams defParams = (PercentRelativeLayout.LayoutParams) fl_live.getLayoutParams();
        defParams.width = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
        defParams.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
        fl_live.setLayoutParams(defParams);

    }


    LoadingDialog mPross;
    RollCallDialog rollCallDialog = null;
    private VoteDialog voteCallDialog = null;

    public void initView() {
        // The loading dialog cannot be cancelled, so only code can dismiss it.
        mPross = new LoadingDialog(this, false);
        mPross.setCancelable(false);

        rollCallDialog = new RollCallDialog(this, roomInfo.room_id);
        voteCallDialog = new VoteDialog(this, roomInfo.room_id);

        //横屏初始化
        initWindow();
        initVideoView();
        initDocView();
        // The initial placement of document small and video large matches currentWindowState's
        // starting value of true.
        fl_little_video.addView(layout_doc_content);
        fl_center_doc.addView(layout_video_tip);
        fl_center_doc.setClickable(false);

        // initRoomView needs roomType, which onCreate computed before calling initView.
        initRoomView();
        //是否为讲师
        setUserOrTeacherView();
        initBrushLinePopupWindow();
        initBrushColorPopupWindow();
        // The chat adapter is created before setBanStatus below, because a banned room posts a
        // chat line through addChat.
        initChatRecyclerView();
        initTextMsgDialog();
        // Applies the ban state included in the login info, with isMine false so an unbanned room
        // writes no chat line.
        setBanStatus(roomInfo.room_ban_json, false);
    }

    private void initWindow() {
        // Goes fullscreen with immersive flags that hide the status and navigation bars, and keeps
        // the screen on during the class.
        Window mWindow = getWindow();
        mWindow.setFormat(PixelFormat.TRANSLUCENT);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility = uiOptions; //设全屏
        mWindow.setAttributes(params);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initVideoView() {
        // Applies the role rule to the video bar before the video layout is inflated.
        changeVideoBarHelper(View.VISIBLE);
        // Inflated without a parent so switchWindow can move it between containers.
        layout_video_tip = LayoutInflater.from(this).inflate(R.layout.layout_video_tip, null);
        tv_video_tip = (TextView) layout_video_tip.findViewById(R.id.tv_video_tip);
        fl_live = (FrameLayout) layout_video_tip.findViewById(R.id.fl_live);
    }

    //判断是否显示课件
    private boolean isDocView = false;

    private void initDocView() {
        // Also inflated without a parent and moved between containers; it holds the WebView pane,
        // the cover image and the two background panels.
        layout_doc_content = LayoutInflater.from(this).inflate(R.layout.layout_doc_tip, null);
        ll_bg_doc_my = (LinearLayout) layout_doc_content.findViewById(R.id.ll_bg_doc_my);
        rl_bg_doc_join = (RelativeLayout) layout_doc_content.findViewById(R.id.rl_bg_doc_join);
        fl_webview = (FrameLayout) layout_doc_content.findViewById(R.id.fl_center_content);
        iv_doc_img = (ImageView) layout_doc_content.findViewById(R.id.iv_doc_img);
        setDocViewStatus();
    }

    private void setDocViewStatus() {
        // Without courseware the course cover image shows, using bg_live as the fallback; with it,
        // the WebView pane and its background panel show instead.
        if (!isDocView) {
            iv_doc_img.setVisibility(View.VISIBLE);
            ImageUtils.setBackGroundImage(paramsUri.getQueryParameter("courseImg"), iv_doc_img, R.drawable.bg_live);
            rl_bg_doc_join.setVisibility(View.GONE);
            fl_webview.setVisibility(View.GONE);
            ll_bg_doc_my.setVisibility(View.GONE);
        } else {
            iv_doc_img.setVisibility(View.GONE);
            fl_webview.setVisibility(View.VISIBLE);
            ll_bg_doc_my.setVisibility(View.VISIBLE);
        }
    }

    private void initRoomView() {
        tv_speaker.setText(paramsUri.getQueryParameter("teaherName"));
        tv_speaker_info.setText(getString(R.string.intro_teacher) + paramsUri.getQueryParameter("teacherInfo"));

        // roomType 0 publishes only and hides the extra tools; 1 and 3 swap the document
        // background panels only when a courseware is already marked as loaded.
        switch (roomType) {
            case 0:
                setVideoTip(R.string.video_tip_my);
                ll_more_tool.setVisibility(View.GONE);
                break;
            case 1:
                setVideoTip(R.string.video_tip_other_unstart);
                if (isDocView) {
                    fl_center_doc.setClickable(false);
                    ll_bg_doc_my.setVisibility(View.GONE);
                    rl_bg_doc_join.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                setVideoTip(R.string.video_tip_my);
                if (isDocView) {
                    fl_center_doc.setClickable(false);
                    ll_bg_doc_my.setVisibility(View.GONE);
                    rl_bg_doc_join.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void setUserOrTeacherView() {
        // The share button for viewers is hidden for the teacher.
        if (isTeacher()) {
            iv_share_user.setVisibility(View.GONE);
        } else {
            iv_share_user.setVisibility(View.VISIBLE);
        }
        // The follow button is hidden when the viewer is the teacher, either by role or because
        // the user id equals the teacherUid parameter.
        if (isTeacher() || (UserStateUtil.getUserId() != null && UserStateUtil.getUserId().equals(paramsUri.getQueryParameter("teacherUid")))) {
            tv_focus.setVisibility(View.GONE);
        }
    }

    final void setVideoTip(int res) {
        // Makes the tip visible again and sets its text; the publish and play callbacks hide it
        // once video arrives.
        tv_video_tip.setVisibility(View.VISIBLE);
        tv_video_tip.setText(res);
    }

    private void initBrushLinePopupWindow() {
        // Measured once with UNSPECIFIED specs so showLinePopupWindow can read its size before the
        // first show.
        if (null == linePopupWindow) {
            linePopupWindow = new LineWidthPopup(this);
            linePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // Picking a width updates the icon level, which openWebViewPen reads later, and sends the
        // width to the page.
        linePopupWindow.setOnItemClickListener(new LineWidthPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //更新相关UI
                iv_brush_line.getDrawable().setLevel(position);
                linePopupWindow.dismiss();
                //通知课件更新笔触粗细
                changeLineWidth(position);
            }
        });
    }

    private void initBrushColorPopupWindow() {
        if (null == colorPopupWindow) {
            colorPopupWindow = new ColorPickerPopup(this);
            colorPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // Same pattern as the line popup: the icon level stores the choice and the page receives
        // the color.
        colorPopupWindow.setOnItemClickListener(new ColorPickerPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //更新相关UI
                iv_brush_color.getDrawable().setLevel(position);
                colorPopupWindow.dismiss();
                //通知课件更新笔触颜色
                changeLineColor(position);
            }
        });
    }

    private void initChatRecyclerView() {
        mChatAdapter = new AdapterBkTelecastChat(ScreenPublishActivity.this);
        rv_chat_live.setLayoutManager(new LinearLayoutManager(this));
        rv_chat_live.setAdapter(mChatAdapter);
    }

    private void initTextMsgDialog() {
        // The dialog takes the room id, role and login id, so it must be built after roomInfo is
        // set.
        mInputTextMsgDialog = new ChatInputDialog(this, R.style.InputDialog, roomInfo.room_id, roomInfo.role, roomInfo.login_id);
        mInputTextMsgDialog.setAnchorView(tv_input_chat);
        mInputTextMsgDialog.setOnTextSendListener(new ChatInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg, boolean EmptyEnabled) {
                // Empty text only raises a toast; otherwise hideMore shows the chat list before
                // the message is sent.
                if (StringUtil2.isEmpty(msg)) {
                    ToastUtil.show("您还没有输入内容");
                } else {
                    hideMore();
                    ChatManager.getInstance().sendChatMsg(msg);
                }
            }
        });
    }

    /**
     * 等待对话框
     */
    private Dialog loadingDialog;

    private void startProgressDialog() {
        // The dialog is reused if it exists and shown only once; stopProgressDialog discards it,
        // so the next start creates a fresh one.
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(this, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    final void stopProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches onCreate's early exit: without roomInfo no room was joined, so exitRoom is
        // skipped, while the log listener is removed whenever it was added.
        super.onDestroy();
        if (logListener != null) {
            LogManager.getInstance().removeListener(logListener);
        }
        if (roomInfo != null) {
            exitRoom();
        }
        ReverseHorizontalRecycle.release(this);
    }
}
