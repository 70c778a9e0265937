/*
 * Runs a Buka SDK live room for one course: a 16:9 video area on top and tabs for the course
 * introduction, teacher, members and group chat below. Whether the room is joined depends on an
 * access check. When the course entity's isok is "true" the room is joined at once; otherwise
 * getFreeTime asks the server how many seconds were watched and, if fewer than 300, starts a
 * TrailSeeUtil countdown before joining. Joining goes through BKTelecatPresenter.registerRoom,
 * after which userListener starts publishing or playing by roomType, and streamPublishSuccess,
 * streamPlaySuccess, onStreamDestroyed and onRpcRecv update the shared stream and SurfaceView
 * fields. stopTrailSee, stopStrame and exitRoom tear that state down and are called on pause,
 * back, login failure, kick and trial end.
 */
package cc.evrotra.online.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buka.tv.bean.DocRpcBean;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.bean.RoomSpeakInfo;
import buka.tv.bean.RpcSreakInfo;
import buka.tv.bean.SystemChat;
import buka.tv.protocol.RecordStartProtocol;
import buka.tv.protocol.RecordStopProtocol;
import buka.tv.utils.TokenUtil;
import buka.tv.utils.LogUtil;
import buka.tv.utils.json.JsonUtils;
import buka.tv.utils.IosLog;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.DebugLog;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BKTelecastBaseActivity;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.interfaces.TelecastTrailCallBack;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.live.bean.UploadFreeTimeBean;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import tv.buka.sdk.manager.ChatManager;
import cc.evrotra.online.upuniversity.IntroduceCourseFragment;
import cc.evrotra.online.upuniversity.IntroduceTheacherFragment;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.LearningRecordsUtils;
import cc.evrotra.online.utils.LogUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.TrailSeeUtil;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/**
 * 不卡播放器版直播
 */
public class ActivityBKTelecastHome extends BKTelecastBaseActivity {
    private ImageButton ibtn_right,ibtn_back;
    private TextView tv_buy_right_now,tv_buy_right_now2;
	private RelativeLayout playerTopTitleLayout;
	RelativeLayout rl_try_watch, rl_not_buy;
    private View view;
	private ImageView backPlayList, telecast_img;
	private TextView tv_VideoText;
	private FrameLayout video_content;
	/**
	 * Player height in pixels, fixed in initTitle as screen width times 9/16; initTopLayout and
	 * portraitModle both size the top view with it.
	 */
	private int playerSurfaceViewHight;
	/**
	 * Stream shown in the main view; set in streamPlaySuccess, replayed on reconnect, and cleared
	 * by stopStrame, onStreamDestroyed or RPC 1020.
	 */
	private Stream mPlayStream;
	private SurfaceView mPlaySurfaceView = null;
	/**
	 * Local camera stream set by streamPublishSuccess; onNetConnected republishes it and exitRoom
	 * uses its aid and vid to stop recording.
	 */
	Stream mPublishStream = null;
	/**
	 * A presenter stream with content type 3 is kept here apart from mPlayStream, so the two are
	 * stopped and cleared separately.
	 */
	Stream mVideoStream = null;
	SurfaceView mPublishSurfaceView = null;
	SurfaceView mVideoSurfaceView = null;
	/**
	 * Set only in onUserLoginSuccess; playOther does nothing until it is true.
	 */
	boolean userLoginSuccess = false;
	LinearLayout llDaojishi;
	private long lastChatTime = 0;
	TextView tv_teacher_leave;
	/**
	 * Passed as the CameraConfig device id when publishing.
	 */
	int cameraType = 1;
	protected String docUrl = "";
	/**
	 * Capture state flipped by openOrColseCamera; starts true because publishing opens the camera.
	 */
	private boolean cameraIsOpen = true;
	/**
	 * Room kind from BKTelecatPresenter.getRoomType; -1 until initBuKaPlayer runs, which falls to
	 * the default branch of every roomType switch, so nothing room-specific happens before then.
	 */
	int roomType = -1;
    /**
     * Read from the launching Intent in onCreate; its role and user_id decide who publishes, who
     * can be kicked or muted, and whose departure is logged.
     */
    RoomLoginInfo roomInfo;
    /**
     * Trial countdown; built only by getFreeTime when the course is not open and fewer than 300
     * seconds were watched, and removed on each new check.
     */
    TrailSeeUtil mTrailSeeUtil;
    TextView tvTime;

	/**
	 * 课程基本信息
	 */
	CourseIntroduceBean.Entity.Course courseItem;
	/**
	 * Members tab; onActivityResult forwards the chosen industry and city to it.
	 */
	private FragmentTelecastSchoolmate mTelecastSchoolmateFragment;
	/**
	 * Chat tab created in setupViewPager; incoming chat and all mute notices go through it.
	 */
	FragmentBKTelecastChat fragmentBKTelecastChat;

    private boolean isFullScreen = false;
    /**
     * Access result passed in the Intent; initData reads its isok to choose between joining at
     * once and asking the server.
     */
    private BeanLiveStudy mLiveStudyBean;
    private boolean fromBuy;
    /**一键分享*/
    OnekeyShare oks;
    private String isok;
    private BKTelecatPresenter bkTelecatPresenter;
    /**
     * Recording id delivered later by the RecordStartProtocol callback; empty until then, and
     * handed to RecordStopProtocol in exitRoom.
     */
    String recordId="";
    private LogListener logListener;

    /**
     * Room membership callbacks; login success is where publishing or playback actually begins,
     * since playOther checks userLoginSuccess.
     */
    public UserListener userListener = new UserListener() {
        @Override
        public void onUserOut(User user) {
            // Compares the leaving user's id with roomInfo.user_id as a string, so only that
            // user's departure is logged.
            if (user.getUserId() != null && user.getUserId().equals(String.valueOf(roomInfo.user_id))) {
                IosLog.log("主讲已经结束直播");
            }
        }

        @Override
        public void onUserIn(User user) {
            if (roomInfo.role != 1) {

            }
        }

        @Override
        public void onUserChanged() {

        }

        @Override
        public void onUserNumChanged(int num) {

        }

        // Chooses what to start by roomType: 0 publishes only, 1 plays only, 3 publishes and then
        // plays a role-1 stream; any other value starts nothing.
        @Override
        public void onUserLoginSuccess() {
            userLoginSuccess = true;
            switch (roomType) {
                case 0:
                    try {
                        // The isPublish check keeps a repeated login callback from opening the
                        // camera twice; an exception thrown here shows the permission toast,
                        // leaves the room and closes the page.
                        if (!MediaManager.getInstance().isPublish()) {
                            publishWithLocalCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("摄像头打开失败，请检查摄像头权限");
                        exitRoom();
                        finish();
                    }
                    break;
                case 1:
                    RPCManager.getInstance().sendRpcMsg("", 4013, 5000L);
                    // Plays only the first stream the SDK already lists; when the list is null or
                    // empty the break is skipped and the placeholder reports the presenter as
                    // absent.
                    if (MediaManager.getInstance().getStreamArr() != null
                            && MediaManager.getInstance().getStreamArr().size() != 0) {
                        playOther(MediaManager.getInstance().getStreamArr().get(0));
                        break;
                    }
                    tv_teacher_leave.setText("主讲已离开房间");
                    break;
                case 3:
                    try {
                        if (!MediaManager.getInstance().isPublish()) {
                            publishWithLocalCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("摄像头打开失败，请检查摄像头权限");
                        exitRoom();
                        finish();
                    }
                    RPCManager.getInstance().sendRpcMsg("", 4013, 5000L);
                    // 取最后一个主讲的流
                    Stream teacherStream = null;
                    // Every role-1 stream overwrites teacherStream, so the last one wins; e.g.
                    // roles [2, 1, 1] play the third entry.
                    for (Stream item : MediaManager.getInstance().getStreamArr()) {
                        if (item.getRole() == 1) {
                            teacherStream = item;
                        }
                    }
                    if (teacherStream != null) {
                        playOther(teacherStream);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUserLoginError() {
            IosLog.log("连接房间错误，请重新进入!");
            stopStrame();
            stopTrailSee();
            exitRoom();
        }

        @Override
        public void onUserOff() {
            IosLog.log("您的账号在其他终端登录!");
            stopStrame();
            stopTrailSee();
            exitRoom();
            finish();
        }
    };

    /**
     * Incoming chat goes straight to the chat tab, so setupViewPager must have created it first.
     */
    public ChatListener chatListener = new ChatListener() {
        @Override
        public void onChatRecv(Chat chat) {
            fragmentBKTelecastChat.chatRecv(chat);
        }

        @Override
        public void onChatChanged() {

        }
    };

    public RoomLoginInfo getRoomInfo(){
        return roomInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // roomInfo and the three token values are read before super.onCreate, so they are in place
        // before the base class's own creation steps run.
        roomInfo = (RoomLoginInfo) getIntent().getSerializableExtra("roomInfo");
        if (roomInfo==null){
            this.finish();
        }
        TokenUtil.saveToken(getIntent().getStringExtra("token"));
        TokenUtil.saveUserId(getIntent().getStringExtra("userid"));
        TokenUtil.saveNickname(getIntent().getStringExtra("nickname"));
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call builds a new presenter, resolves roomType from roomInfo and registers the room;
     * initData calls it when access is already granted and getFreeTime after a successful check.
     */
    final void initBuKaPlayer() {
        bkTelecatPresenter = new BKTelecatPresenter(this);
        roomType = bkTelecatPresenter.getRoomType(roomInfo);
        bkTelecatPresenter.registerRoom();
    }

    @Override
    protected void initTitle() {
        setTitleViewVisibility(View.GONE);
        // Keeps a 16:9 frame across the screen width; e.g. 1080 px wide gives 1080*9/16 = 607 px,
        // the integer division dropping the .5.
        playerSurfaceViewHight = ScreenUtil.getInstance(context).getScreenWidth() * 9 / 16;
    }

    @Override
    public View initTopLayout() {
        // Inflated against a throwaway LinearLayout with attachToRoot false, so layout params are
        // parsed without attaching; the height is then replaced below.
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_buka_telecasthome, new LinearLayout(context), false);
        telecast_img = (ImageView) view.findViewById(R.id.telecast_img);
        backPlayList = (ImageView) view.findViewById(R.id.backPlayList);
        rl_try_watch = (RelativeLayout) view.findViewById(R.id.rl_try_watch);
        rl_not_buy = (RelativeLayout) view.findViewById(R.id.rl_not_buy);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        llDaojishi = (LinearLayout) view.findViewById(R.id.ll_daojishi);
        playerTopTitleLayout = (RelativeLayout) view
                .findViewById(R.id.playerTopLayout);
        ibtn_back=(ImageButton) view.findViewById(R.id.ibtn_back);
        tv_VideoText = (TextView) view.findViewById(R.id.videoText);
        ibtn_right = (ImageButton) view.findViewById(R.id.ibtn_right);
        video_content = (FrameLayout) view.findViewById(R.id.video_content);
        tv_buy_right_now = (TextView) view.findViewById(R.id.tv_buy_right_now);
        tv_buy_right_now2 = (TextView) view.findViewById(R.id.tv_buy_right_now2);
        tv_teacher_leave = (TextView) view.findViewById(R.id.tv_teacher_leave);
        view.setBackgroundResource(R.drawable.land_video_bg);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, playerSurfaceViewHight));

        return view;
    }

    /**
     * Tabs keep insertion order: 介绍, then 导师 only when the first teacher has a non-empty id,
     * honors and career, then 成员 and 群聊. courseItem must already be set, which initData does
     * before initTabsViewPager.
     */
    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        LinkedHashMap<String, BaseFragment> map = new LinkedHashMap<String, BaseFragment>();
        mTelecastSchoolmateFragment = (FragmentTelecastSchoolmate) CommonUtil
                .addBundleString(new FragmentTelecastSchoolmate(), "courseId",
                        courseItem.getCourseId());
        map.put("介绍", CommonUtil.addBundleSerializable(
                new IntroduceCourseFragment(), "IntroduceCourse", courseItem));
        List<CourseIntroduceBean.Entity.Course.TeacherItem> teacherLst = courseItem.getTeacherList();
        if (teacherLst != null) {
            if (teacherLst.size() > 0) {
                if (!StringUtil.isEmpty(teacherLst.get(0).getId())
                        && !StringUtil.isEmpty(teacherLst.get(0).getHonors())
                        && !StringUtil.isEmpty(teacherLst.get(0).getCareer())) {
                    map.put(
                            "导师",
                            CommonUtil.addBundleSerializable(
                                    new IntroduceTheacherFragment(),
                                    "IntroduceTeacher", teacherLst.get(0)));
                }
            }
        }
        map.put("成员", mTelecastSchoolmateFragment);
        fragmentBKTelecastChat = new FragmentBKTelecastChat();
        map.put("群聊", fragmentBKTelecastChat);
        setChatFragment(fragmentBKTelecastChat);
        // 将聊天fragment传入基类
        if (roomInfo.role==2) {
            setIsSpeak(setSpeakStatue(roomInfo.room_ban_json));
        }
        return map;
    }

    @Override
    protected void initData() {
        // super.initData runs first; course and access data then come from the Intent, and
        // mLiveStudyBean with its entity must be present.
        super.initData();
        courseItem = (CourseIntroduceBean.Entity.Course) getIntent().getSerializableExtra("course");
        mLiveStudyBean = (BeanLiveStudy) getIntent().getSerializableExtra("mBeanLiveStudy");
        tv_teacher_leave.setVisibility(View.VISIBLE);
        tv_teacher_leave.setText("正在打开直播");

        // Boolean.valueOf is true only for the text "true" in any letter case; null or any other
        // text sends the decision to getFreeTime.
        if (Boolean.valueOf(mLiveStudyBean.getEntity().getIsok())) {
            rl_try_watch.setVisibility(View.GONE);
            llDaojishi.setVisibility(View.GONE);
            initBuKaPlayer();
        } else {
            getFreeTime();
        }
        // 添加学习记录
        LearningRecordsUtils.addLearningRecords(context, TAG,
                courseItem.getCourseId(), UserStateUtil.getUserId(), null);

        // The share text names the first teacher, or leaves the name blank when the teacher list
        // is null or empty.
        oks = ShareUtil.getInstance().showShare(
                3, courseItem.getCourseId(),
                courseItem.getName(), courseItem.getCourseLogo(), true, null,
                "类型: 精品直播\n导师: " + (courseItem.getTeacherList() == null || courseItem.getTeacherList().isEmpty()
                        ? "" : courseItem.getTeacherList().get(0).getName()) + "\n时间: " + courseItem.getLessontimes());
        initTabsViewPager();

        // Kept in a field so onDestroy can remove the same instance from LogManager.
        logListener = new LogListener() {
            @Override
            public void onLogRecv(Log log) {
                DebugLog.log(TAG,"SDK日志");
            }
        };
        LogManager.getInstance().addListener(logListener);
    }


    @Override
    protected void onNetConnected(Boolean hasNet) {
        // On reconnect the local stream is republished and RPC 1033 carries its aid_vid, which
        // other clients match in onRpcRecv to replay it; the played stream is replayed here too.
        if (hasNet){
            if (mPublishStream != null) {
                MediaManager.getInstance().rePublish(mPublishStream);
                RPCManager.getInstance().sendRpcMsg(mPublishStream.getAid()+"_"+mPublishStream.getVid(), 1033, 5000L);
            }
            if (mPlayStream != null) {
                MediaManager.getInstance().rePlay(mPlayStream);
            }
        }
        // The full-screen button hides only when offline and not full screen; every other
        // combination shows it.
        if (!hasNet && !isFullScreen) {
            backPlayList.setVisibility(View.GONE);
        } else {
            backPlayList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onWifiWork(Boolean hasNet) {

    }

    @Override
    protected void initListener() {
        super.initListener();
        backPlayList.setOnClickListener(this);
        tv_buy_right_now.setOnClickListener(this);
        tv_buy_right_now2.setOnClickListener(this);
        ibtn_right.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
    }


    @Override
    protected void landscapeModle() {
        // Landscape lets the top view fill its parent and shows the exit-full-screen icon;
        // portraitModle undoes both with the 16:9 height.
        backPlayList.setImageResource(R.drawable.iv_media_esc);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    @Override
    protected void portraitModle() {
        tv_VideoText.setVisibility(View.GONE);
        backPlayList.setImageResource(R.drawable.iv_media_quanping);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = playerSurfaceViewHight;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_right: // 分享
                ShowUtils.showShareTelecastChooseDialog(context,
                        new ShareChoosseCallBack() {
                            @Override
                            public void onCallBack(int choose, Intent intent) {
                                // Choice 0 fills the given intent with QR pictures, course and
                                // first-teacher details as type 4, which needs a non-empty teacher
                                // list; any other choice opens the prepared OnekeyShare when it
                                // exists.
                                if (choose == 0) {
                                    intent.putStringArrayListExtra(
                                            "peculiarPic",
                                            (ArrayList<String>) courseItem
                                                    .getQrPicList());
                                    intent.putExtra("courseId",
                                            courseItem.getCourseId());
                                    intent.putExtra("courseImg",
                                            courseItem.getCourseLogo());
                                    intent.putExtra("teacherImage",
                                            courseItem.getTeacherList().get(0)
                                                    .getPicPath());
                                    intent.putExtra("teacherId",
                                            courseItem.getTeacherList().get(0)
                                                    .getId());
                                    intent.putExtra("teacherName",
                                            courseItem.getTeacherList().get(0)
                                                    .getName());
                                    intent.putExtra("type", 4);
                                } else {
                                    // 三方分享
                                    if (oks != null) {
                                        oks.show(context);
                                    }
                                }
                            }
                        });

                break;
            case R.id.backPlayList:
                // 视频显示方式切换：全屏|小屏
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    full(true);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            // Both buy buttons set fromBuy and open the shopping cart.
            case R.id.tv_buy_right_now:
                fromBuy = true;
                buyCourse();
                break;
            case R.id.tv_buy_right_now2:
                fromBuy = true;
                buyCourse();
                break;
            case R.id.ibtn_back:
                // Back in landscape only leaves full screen; in portrait the trial is stopped
                // first so its elapsed time is uploaded, then streams stop, the room is left and
                // the activity closes.
                int screenWidth = getResources().getConfiguration().orientation;
                if (screenWidth == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    stopTrailSee();
                    stopStrame();
                    exitRoom();
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /** 购买课程 */
    final void buyCourse() {
        // The course id goes to shared preferences under ShoopingCourseId, not into the Intent.
        Intent intent = new Intent(context, ActivityMyShoppingTrolley.class);
        SharedPreferencesUtil
                .getInstance()
                .editPutString("ShoopingCourseId",
                        courseItem.getCourseId());
        startActivity(intent);
    }

    /** 停止试看时间 */
    final void stopTrailSee() {
        // Uploads before stopping, so the time sent is read from the counter while it is still
        // live; with no trial there is nothing to upload or stop.
        uploadMillims();
        if (mTrailSeeUtil != null) {
            mTrailSeeUtil.stop();
        }
    }

    /**
     * Posts the course id and the current trial time to UPLOAD_FREE_TIME; skipped when there is no
     * trial or the course id is null. The reply is only logged, so a failed upload changes nothing
     * here.
     */
    private void uploadMillims() {
        if (courseItem.getCourseId() != null) {
            if (mTrailSeeUtil != null) {
                Map<String, String> uploadTimeMap = ParamsMapUtil
                        .getUploadTimeMap(
                                courseItem.getCourseId(),
                                String.valueOf(mTrailSeeUtil.getCurrentTrailTime()));
                RequestVO vo = new RequestVO(
                        ConstantsOnline.UPLOAD_FREE_TIME, context,
                        uploadTimeMap, new MyBaseParser<UploadFreeTimeBean>(
                        UploadFreeTimeBean.class), TAG);
                NetUtil.getInstance().requestData(vo,
                        new DataCallBack<UploadFreeTimeBean>() {

                            @Override
                            public void onSuccess(UploadFreeTimeBean mbean) {
                                if (mbean != null && "true".equals(mbean.success)) {
                                    LogUtils.d(">>", mbean.message);
                                } else {
                                    LogUtils.d(">>", "UploadFreeTime  fail");
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void streamPublishSuccess(Stream stream, SurfaceView view) {
        // Keeps the latest published stream; recording starts once per new SurfaceView, only for a
        // role-1 user, and its id lands in recordId when the callback fires.
        mPublishStream = stream;
        if (view != mPublishSurfaceView) {
            mPublishSurfaceView = view;

            if (roomInfo.role==1){
                new RecordStartProtocol(ConnectManager.getInstance().getRoomId(), mPublishStream.getAid(), mPublishStream.getVid()).execute(new Action1<String>() {
                    @Override
                    public void call(String id) {
                        recordId = id;
                    }
                });
            }
        }
    }

    @Override
    protected void streamPublishError(SurfaceView view) {

    }

    @Override
    protected void streamPlaySuccess(Stream stream, SurfaceView view) {
        // A non-presenter splits role-1 streams: content type 3 goes to mVideoStream, anything
        // else becomes mPlayStream. Only roomType 1 puts that view on screen and starts the trial;
        // a role-1 user keeps no presenter stream.
        if (stream.getRole() == 1) { // 主讲的流
            if (roomInfo.role != 1) {//学生和听课人
                if (stream.getContentType() == 3) {
                    if (view != this.mVideoSurfaceView) {
                        this.mVideoStream = stream;
                        this.mVideoSurfaceView = view;
                    }
                } else if (view != mPlaySurfaceView) {
                    mPlayStream = stream;
                    mPlaySurfaceView = view;

                    if (roomType==1) {
                        telecast_img.setVisibility(View.GONE);
                        video_content.removeAllViews();
                        video_content.addView(mPlaySurfaceView);
                        tv_teacher_leave.setVisibility(View.GONE);
                        startTrail();
                    }else if (roomType==3){

                    }
                }
            }
        } else {
            // Streams of any other role become mPlayStream whenever their view is new.
            if (view != mPlaySurfaceView) {
                mPlayStream = stream;
                mPlaySurfaceView = view;
            }
        }

    }

    @Override
    protected void streamPlayError(SurfaceView view) {

    }




    public void playOther(final Stream stream){
        // Plays only after login and when the SDK is not already playing the stream. The renderer
        // is built on the calling thread, startPlay runs on a new thread, and a stream whose role
        // equals this user's role is skipped there.
        if (userLoginSuccess && !MediaManager.getInstance().isPlay( stream)) {
            final SurfaceViewRenderer renderer = new SurfaceViewRenderer(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (stream.getRole() != roomInfo.role){
                        MediaManager.getInstance().startPlay(renderer, stream, streamListener);
                    }
                }
            }).start();
        }
    }

    final void publishWithLocalCamera() {
        // Builds the renderer on the calling thread and starts camera publishing on a new thread,
        // with cameraType as device id and results reported through streamListener.
        final SurfaceViewRenderer renderer = new SurfaceViewRenderer(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraConfig cameraConfig = new CameraConfig();
                cameraConfig.setDeviceId(cameraType);
                MediaManager.getInstance().startPublishWithLocalCamera(renderer, cameraConfig, getMediaConfig(), 2, streamListener);
            }
        }).start();
    }

    /**
     * 流销毁
     */
    public void onStreamDestroyed(Stream stream) {
        // Matches by reference. Losing mPlayStream in roomType 1 restores the cover image and the
        // absent-presenter text; mVideoStream is stopped and cleared without any notice.
        if (stream == mPlayStream) {
            MediaManager.getInstance().stopPlay(stream);
            this.mPlayStream = null;
            switch (roomType){
                case 1:
                    video_content.removeAllViews();
                    tv_teacher_leave.setVisibility(View.VISIBLE);
                    telecast_img.setVisibility(View.VISIBLE);
                    tv_teacher_leave.setText("主讲已离开房间");
                    ToastUtil.show("主讲已离开房间");
                    break;
                default:
                    break;
            }
        }
        if (stream == mVideoStream) {
            MediaManager.getInstance().stopPlay(stream);
            this.mVideoStream = null;
        }
    }

    /**
     * 收到RPC消息
     */
    public void onRpcRecv(final Rpc rpc) {
        // Dispatches room signals by type; several cases compare session ids so messages this
        // session sent itself are ignored.
        switch (rpc.getType()) {
            case 1015:// 踢出用户
            {
                // A non-presenter stops the trial and streams, leaves the room and closes; the
                // presenter ignores the signal.
                if (roomInfo.role!=1){
                    ToastUtil.show("您已被踢出房间");
                    stopTrailSee();
                    stopStrame();
                    exitRoom();
                    finish();
                }
            }
            break;
            case 1016: // 全员禁言状态
                if (roomInfo.role!=1){
                    // The message is parsed twice, for the chat notice and for setIsSpeak; both go
                    // through setSpeakStatue, so a message yielding no bean counts as true.
                    fragmentBKTelecastChat.upDataChatList(setSpeakStatue(rpc.getMessage())
                            ? new SystemChat(getResources().getString(R.string.global_ban))
                            : new SystemChat(getResources().getString(R.string.global_unban)));
                    setIsSpeak(setSpeakStatue(rpc.getMessage()));
                }
                break;
            case 1017: // 单人禁言状态
                if (roomInfo.role!=1){
                    RpcSreakInfo speakInfo = JsonUtils.fromJson(rpc.getMessage(), RpcSreakInfo.class);
                    // Applies only when the message's id equals this session id; speak true posts
                    // the single-ban notice and breaks out of the whole switch, false posts the
                    // unban notice.
                    if (ConnectManager.getInstance().getSessionId().equals(speakInfo.id)) {
                        if (speakInfo.speak) {
                            fragmentBKTelecastChat.upDataChatList(new SystemChat(getResources().getString(R.string.single_ban)));
                            break;
                        }
                        fragmentBKTelecastChat.upDataChatList(new SystemChat(getResources().getString(R.string.single_unban)));
                    }
                }
                break;
            case 1020:
                // A signal from another session that owns mPlayStream stops it, and roomTypes 1
                // and 3 restore the placeholder. mVideoStream is checked only inside this branch,
                // so it stops only when the same sender also owned mPlayStream.
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())){
                    if (mPlayStream != null && rpc.getSessionId().equals(mPlayStream.getSessionId())) {
                        MediaManager.getInstance().stopPlay(mPlayStream);
                        mPlayStream = null;
                        switch (roomType){
                            case 1:
                                video_content.removeAllViews();
                                tv_teacher_leave.setVisibility(View.VISIBLE);
                                telecast_img.setVisibility(View.VISIBLE);
                                ToastUtil.show("主播已离开房间");
                                break;
                            case 3:
                                video_content.removeAllViews();
                                tv_teacher_leave.setVisibility(View.VISIBLE);
                                telecast_img.setVisibility(View.VISIBLE);
                                ToastUtil.show("主播已离开房间");
                                break;
                            default:
                                break;
                        }

                        if (mVideoStream != null && rpc.getSessionId().equals(mVideoStream.getSessionId())) {
                            MediaManager.getInstance().stopPlay(mVideoStream);
                            mVideoStream = null;
                        }
                    }
                }
                break;
            case 1028:
                if (roomInfo.role==1) {

                }
                break;
            case 1029:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())){

                }
                break;
            case 1033:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {//自己不处理自己发的
                    // Replays mPlayStream when the message equals its aid_vid; e.g. aid 12 and vid
                    // 3 match "12_3", as sent from onNetConnected.
                    if (mPlayStream != null && rpc.getMessage().equals(new String(mPlayStream.getAid()+"_"+mPlayStream.getVid()))) {
                        MediaManager.getInstance().rePlay(mPlayStream);
                    }
                }
                break;
            case 4003: // 文档翻页
                // Only role 2 handles page turns; in room_type 1 a view of 0 ends the case, and an
                // empty url ends it too.
                if (roomInfo.role==2) {
                    LogUtil.log("afdfasd",rpc.getMessage());
                    DocRpcBean rpcBean = JsonUtils.fromJson(rpc.getMessage(),DocRpcBean.class);
                    if (roomInfo.room_type==1 && rpcBean.getView()==0){
                        // view 为 0 时不处理
                        break;
                    }
                    if (StringUtil.isEmpty(rpcBean.getUrl())) break;
                    if (!StringUtil.isEmpty(docUrl) && !rpcBean.getUrl().equals(docUrl)){

                    }
                    String callStr = "javascript:bukaJump(" + rpcBean.getPage() + "," + rpcBean.getStep() + ")";
                }
                break;
            case 4010:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    String message = rpc.getMessage().replace("terminal","'Android'");

                }
                break;
            case 4013:
                if (roomInfo.role!=1) {

                }
                break;
            case 4014:
                if (!rpc.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
                    if (roomInfo.role==2) {
                        JSONObject jsonObject;
                        int isOut = 0;
                        try {
                            jsonObject = new JSONObject(rpc.getMessage());
                            isOut = jsonObject.getInt("isOut");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5001:
            // Both types are only logged.
            case 1000001:
                IosLog.log("收到了IOS信令");
                break;
            default:
                break;
        }
    }

    final void exitRoom() {
        // A role-1 publisher first stops its recording with recordId; then every user clears the
        // stream list, sends RPC 1020 with an empty message while still connected, logs out and
        // disconnects.
        if (roomInfo.role==1 && mPublishStream != null){
            new RecordStopProtocol(ConnectManager.getInstance().getRoomId(), mPublishStream.getAid(), mPublishStream.getVid(), recordId).execute(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {

                }
            });
        }

        MediaManager.getInstance().clearStreamArr();
        RPCManager.getInstance().sendRpcMsg("", 1020, 5000L);//直播都发送离开
        UserManager.getInstance().logout();
        ConnectManager.getInstance().disconnect();
    }

    /**
     * Returns room_speak from the parsed JSON, or true when JsonUtils yields no bean; callers feed
     * it to setIsSpeak and use it to pick the ban or unban notice.
     */
    private boolean setSpeakStatue(String speakInfoBean) {
        RoomSpeakInfo bean = JsonUtils.fromJson(speakInfoBean, RoomSpeakInfo.class);
        return bean==null ? true:bean.room_speak;
    }

    /**
     * 打开或关闭摄像头采集
     */
    private void openOrColseCamera() {
        // Does nothing until a publish view exists; each call stops or restarts capture on
        // mPublishStream and then flips cameraIsOpen.
        if (mPublishSurfaceView != null){
            if (cameraIsOpen) {
                MediaManager.getInstance().stopCapture(mPublishStream);
            } else {
                MediaManager.getInstance().startCapture(mPublishStream, mPublishSurfaceView);
            }
            cameraIsOpen = !cameraIsOpen;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait, and back with the list dialog open closes it;
        // both return false without calling super, so the activity stays open. Other keys and back
        // presses go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){ // 按返回键
            int screenWidth = getResources().getConfiguration().orientation;
            if (screenWidth == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }else {
                if (ShowUtils.isShowingListDialog()) {
                    ShowUtils.disMissListDialog();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // isFirst skips the first resume, whose access check initData already made; every later
        // resume re-runs getFreeTime, which joins again through initBuKaPlayer when access allows,
        // because onPause stopped all streams.
        MediaManager.getInstance().applicationDidBecomeActive(streamListener);
        if(isFirst){
            isFirst = !isFirst;
        }else{
            getFreeTime();
        }
        super.onResume();
    }

    private boolean isFirst = true;

    @Override
    protected void onPause() {
        // Pause resets the placeholder to the opening text and stops the trial, uploading its
        // time, and all streams; the room itself is not left here.
        MediaManager.getInstance().applicationWillResignActive();
        super.onPause();
        telecast_img.setVisibility(View.VISIBLE);
        tv_teacher_leave.setText("正在打开直播");
        tv_teacher_leave.setVisibility(View.VISIBLE);
        stopTrailSee();
        stopStrame();
    }

    @Override
    protected void onDestroy() {
        // Removes the LogListener added in initData, clears the SDK chat list, stops streams and
        // leaves the room.
        super.onDestroy();
        if (logListener != null) {
            LogManager.getInstance().removeListener(logListener);
        }
        ChatManager.getInstance().clearChatArr();
        stopStrame();
        exitRoom();
    }

    /**
     * Asks LIVE_STUDY_BUKA whether the course is open; a null reply or entity, or a failed
     * request, shows the error tip. Any earlier trial util is removed before deciding again.
     */
    public void getFreeTime() {
        Map<String, String> liveStudyParams = ParamsMapUtil
                .getLiveStudyBuka(courseItem.getCourseId());
        RequestVO requestVO = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA,
                context, liveStudyParams, new MyBaseParser<BeanLiveStudy>(
                BeanLiveStudy.class), TAG);
        NetUtil.getInstance().requestData(requestVO,
                new DataCallBack<BeanLiveStudy>() {
                    @Override
                    public void onSuccess(BeanLiveStudy mBeanLiveStudy) {
                        if (mBeanLiveStudy != null && mBeanLiveStudy.getEntity() != null) {
                        }else {
                            showErrorDataTip();
                            return;
                        }
                        if (mTrailSeeUtil != null) {
                            mTrailSeeUtil.remove();
                            mTrailSeeUtil = null;
                        }
                        boolean free = Boolean.valueOf(mBeanLiveStudy.getEntity().getIsok());
                        // Text "true" hides every trial and buy overlay and joins the room
                        // directly.
                        if (free) {
                            tvTime.setVisibility(View.GONE);
                            rl_try_watch.setVisibility(View.GONE); // 屏蔽掉 试看布局
                            rl_not_buy.setVisibility(View.GONE); // 屏蔽掉 购买布局
                            llDaojishi.setVisibility(View.GONE); // 屏蔽掉 试看倒计时
                            tvTime.setVisibility(View.GONE);

                            // 付费课程
                            initBuKaPlayer();
                            return;
                        }
                        // Otherwise liveTime is seconds already watched against a 300-second
                        // allowance: "120" leaves 180, shown as the countdown, and builds the util
                        // from 120; "300" or more starts nothing. A non-numeric liveTime makes
                        // Integer.valueOf throw NumberFormatException.
                        if (!free
                                && mBeanLiveStudy.getEntity().getLiveTime() != null
                                && (300 - Integer
                                .valueOf(mBeanLiveStudy.getEntity().getLiveTime())) > 0) {
                            mTrailSeeUtil = new TrailSeeUtil(context,
                                    Integer.valueOf(mBeanLiveStudy.getEntity().getLiveTime()));
                            rl_try_watch.setVisibility(View.VISIBLE);
                            llDaojishi.setVisibility(View.VISIBLE);
                            tvTime.setText(String.valueOf(300 - Integer
                                    .valueOf(mBeanLiveStudy.getEntity().getLiveTime())));
                            // The room is joined only when the util allows viewing; the countdown
                            // itself starts later, in startTrail, once a stream plays.
                            if (mTrailSeeUtil.canTrailSee()) {
                                initBuKaPlayer();
                            }
                        }

                    }

                    @Override
                    public void onFail() {
                        showErrorDataTip();
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 16 carries industry extras and 0 carries city extras; both need non-null
        // data and extras and go to the members tab.
        if (data != null) {
            if (resultCode == 16) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // 行业数据
                    String industryId = extras.getString("industry");
                    String industryName = extras.getString("industryname");
                    mTelecastSchoolmateFragment.setIndustry(industryName, industryId);
                }
            }
            if (resultCode == 0) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // 城市数据
                    String cityName = extras.getString("text");
                    String cityId = extras.getString("id");
                    mTelecastSchoolmateFragment.setOthercity(cityName, cityId);
                }
            }
        }
    }

    public void showBuyCourseDialog() {
        // Confirm opens the cart; cancel closes the activity.
        ShowUtils.showDiaLog2(context, "提示", "试看已结束，是否购买？",
                new ShowUtils.ConfirmBackCall2() {
                    @Override
                    public void confirmOperation() {
                        buyCourse();
                    }

                    @Override
                    public void cancleOperation() {
                        finish();
                    }
                });
    }

    /** 试看 */
    public void startTrail() {
        // Runs only when a trial exists and may still continue; each tick writes the remaining
        // value, and the end swaps the trial overlays for the buy layout, hides the bottom bar,
        // stops the trial and streams, then asks to buy.
        if (mTrailSeeUtil != null && mTrailSeeUtil.canTrailSee()) {
            mTrailSeeUtil.startTrailSee(new TelecastTrailCallBack() {
                @Override
                public void onTrail(int time) {
                    tvTime.setText(String.valueOf(time));
                }

                @Override
                public void onTrailEnd() {
                    rl_not_buy.setVisibility(View.VISIBLE); // 现在购买布局显示(之前屏蔽掉)
                    rl_try_watch.setVisibility(View.GONE); // 屏蔽掉 试看布局
                    llDaojishi.setVisibility(View.GONE); // 屏蔽掉 试看倒计时
                    setLlBottomVieibility(View.GONE);
                    stopTrailSee();
                    stopStrame();
                    showBuyCourseDialog();
                }
            });
        }
    }

    /**
     * 停止推流和拉流
     */
    protected void stopStrame(){
        // Removes the presenter's listener, stops both played streams and the publish, then nulls
        // the four stream and view fields so later callbacks compare against null; leaving the
        // room is left to exitRoom.
        if (bkTelecatPresenter != null) {
            bkTelecatPresenter.removeListener();

        }
        MediaManager.getInstance().stopPlay(mPlayStream);
        MediaManager.getInstance().stopPlay(mVideoStream);
        MediaManager.getInstance().stopPublish();
        mPlayStream = null;
        mPlaySurfaceView = null;
        mVideoStream = null;
        mVideoSurfaceView = null;
    }

}
