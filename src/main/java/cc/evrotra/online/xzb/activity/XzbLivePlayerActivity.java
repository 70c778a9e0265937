/*
 * Plays either a live stream or a recorded course video in one full-screen player, with chat, a
 * member list, pay gating, sharing, file upload and short clip recording. onCreate reads the
 * intent extras, picks a landscape or portrait layout, builds the live or the recorded-video
 * branch of the UI in initView, creates the pay presenter and then calls joinRoom. startLive
 * checks the URL and starts the player, whose events reach onPlayEvent, while chat-room callbacks
 * feed notifyMsg and the member list. onPause and onResume stop and restart live play, and
 * onDestroy releases the player, the group, the phone listener and the wake lock.
 */
package cc.evrotra.online.xzb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.evrotra.imageutil.ImageUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.utils.LearningRecordsUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.presenter.XzbLivePayPresenter;
import cc.evrotra.online.xzb.utils.XzbLiveMemberUtil;
import cc.evrotra.online.xzb.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.base.XzbLiveCommonUtil;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.common.widget.TCSwipeAnimationController;
import cc.evrotra.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import cc.evrotra.xiaozhibo.common.widget.like.TCHeartLayout;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCChatMsgListAdapter;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.play.TCPlayerMgr;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.videopublish.TCVideoPublisherActivity;
import cc.evrotra.xiaozhibo.view.FileUploadDialog;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import master.flame.danmaku.a.l;

public class XzbLivePlayerActivity extends TCBaseActivity implements View.OnClickListener,
		TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener, TCPlayerMgr.PlayerListener,
		ITXLivePlayListener, TXRecordCommon.ITXVideoRecordListener {
	/**
	 * Built by initLiveView or initVodView; refreshed after a successful group join, when a type-2
	 * room message arrives, and at each recorded-video start.
	 */
	XzbLiveMemberUtil utilLiveMemberList;//显示用户列表
	LinearLayout ll_show_schoolmate;//展示同学
	private TextView tv_chat;
	/**
	 * Passed by value into the presenter's constructor in onCreate, so later writes here do not
	 * reach it; onResume reads the presenter's own isGoToPay instead.
	 */
	public boolean isGoToPay;

	private ImageView iv_teacher_icon;
	private TextView tv_live_status;
	private ImageView rb_audio;
	private ImageView rb_video;
	Animation slide_out_top;
	private LinearLayout ll_aduio_switch;//切换视频音频
	private LinearLayout ll_control_live;
	LinearLayout mLlHideTop;
	RelativeLayout rl_teacher_info;
	private Animation slide_in_top;
	/**
	 * Created only in initTitle, that is for live play in portrait, so it stays null otherwise; it
	 * hides the top bar 3 seconds after it was shown.
	 */
	private Handler handler;
	private ImageView iv_port_close;
	private ImageView iv_port_more;
	private ImageView iv_port_share;
	private ImageView iv_file;
	private LiveShareDialog liveShareDialog;
	protected ImageView mBgImageView;
	TextView mNetBusyTips;
	/**
	 * True while ll_hide_top is visible; toggled by taps on rl_controllLayer and cleared by the
	 * delayed handler message.
	 */
	boolean isShowing;
	private TextView tv_live_title;
	private LiveTeacherInfoDialog teacherInfoDialog;
	private String teacherName;
	private String teacherCompany;
	private String courseNumber;
	/**
	 * Backing list of the chat adapter; notifyMsg adds to it and trims it.
	 */
	ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
	private int mWidth;
	private int mHeight;
	/**
	 * Height divided by width of a type-3 video, read from its metadata in onCreate; it stays 0
	 * when either size is missing or 0.
	 */
	private float mVideoScale;
	/**
	 * Result code set by showErrorAndQuit, together with the error text and the isFinish flag.
	 */
	private final static int TOLLGATE = 1001;
	/**
	 * Acquired in onCreate and released in onDestroy only if it is still held.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	protected TXCloudVideoView mTXCloudVideoView;
	private TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
	TXLivePlayer mTXLivePlayer;

	protected TCPlayerMgr mTCPlayerMgr;
	private TCChatRoomMgr mTCChatRoomMgr;
	TCSwipeAnimationController mTCSwipeAnimationController;
	private TCInputTextMsgDialog mInputTextMsgDialog;//输入框
	TCChatMsgListAdapter mChatMsgListAdapter;
	private ListView mListViewMsg;
	private TCHeartLayout mHeartLayout;
	private ImageView mPlayIcon;
	private SeekBar mSeekBar;
	private TextView mTextProgress;
	private TextView mtvPuserName;
	private RecyclerView mUserAvatarList;
	private TextView mMemberCount;
	private TCDanmuMgr mDanmuMgr;
	private l mDanmuView;

	/**
	 * Created with the looper of the thread that builds the activity, so notifyMsg's posted work
	 * runs there.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * From the "type" extra; only the value 3 makes onCreate read the video size and lets
	 * startLive choose a render mode by aspect ratio.
	 */
	private int mRecordType;
	private long mHeartCount = 0;	
	/**
	 * Set by onPause in live mode; onResume restarts the stream when it finds it set.
	 */
	protected boolean mPausing = false;
	/**
	 * True after startPlay returns 0 and false after stopPlay; the play button resumes or pauses
	 * while true and restarts play while false.
	 */
	private boolean mPlaying = false;
	protected String mPlayUrl = "";
	private String mGroupId = "";
	private String mFileId = "";
	private String courseId;
	protected String mPusherId;
	private String mTeacherPhone;
	protected String mUserId = "";
	protected String mNickname = "";
	protected String mHeadPic = "";
	private int mTimeStamp = 0;
	private String mPusherNickname;
	private String mPusherAvatar;
	private String mPlayType;
	/**
	 * True for play_type "3" and false for "1"; any other value leaves the default false, so the
	 * recorded-video UI is used.
	 */
	protected boolean mIsLivePlay;
	/**
	 * Makes the system welcome message appear once, although startLive runs again after each
	 * resume.
	 */
	private boolean hasSysNotify;
	protected XzbLivePayPresenter mLivePayPresenter;
	private FileUploadDialog mFileUploadDialog;

	private int mUrlPlayType = 0;
	/**
	 * Time of the last seek or progress refresh, used to throttle progress updates to one per 500
	 * ms.
	 */
	long mTrackingTouchTS = 0;
	/**
	 * True while the user drags the seek bar, so incoming progress events do not move the thumb
	 * under the finger.
	 */
	boolean mStartSeek = false;
	/**
	 * True while the user has paused a recorded video, so onResume does not resume it by itself.
	 */
	private boolean mVideoPause = false;
	/**
	 * Starts empty, so after initSharePara it holds only the query string.
	 */
	private String mShareUrl = "";
	private String mCoverUrl = "";
	private String mTitle = "";

	private boolean mRecording = false;

	private ProgressBar mRecordProgress = null;

	/**
	 * Start time of the current clip, used by stopRecord for its 5-second minimum; 0 before any
	 * recording.
	 */
	private long mStartRecordTimeStamp = 0;

	/**
	 * "0" selects landscape; any other value, including null from a missing extra, gives portrait,
	 * while checks of "1" treat null like landscape.
	 */
	private String screen = "1";
	private PhoneStateListener mPhoneListener = null;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		screen = intent.getStringExtra("screentype");
		mTitle = intent.getStringExtra("room_title");
		if ("0".equals(screen)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}
		// requestWindowFeature must come before setContentView, which it does, since the layout is
		// set only further down.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*播放时不能息屏*/
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The flags keep the screen bright and wake it when the lock is taken.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		wakeLock.acquire();

		// 横屏与竖屏使用不同的布局

		if ("0".equals(screen)) {
			setContentView(R.layout.activity_landscapeplay);

			iv_port_close = (ImageView) findViewById(R.id.iv_port_close);
			iv_port_close.setOnClickListener(this);
			tv_live_title = (TextView) findViewById(R.id.tv_live_title);
			if (!StringUtil.isEmpty(mTitle)) {
				tv_live_title.setText(mTitle);
			}
		} else {
			setContentView(R.layout.activity_play_v2);
		}
		// Views present in both layouts, looked up before the layout-specific ones in initView.
		iv_port_more = (ImageView) findViewById(R.id.iv_port_more);
		iv_port_more.setVisibility(View.GONE);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat.setOnClickListener(this);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);//倒计时
		LinearLayout llCountdown = (LinearLayout) findViewById(R.id.ll_daojishi);
		LinearLayout llCountdownBar = (LinearLayout) findViewById(R.id.ll_daojishi_bar);
		ImageView ivBuy = (ImageView) findViewById(R.id.iv_buy);
		ivBuy.setOnClickListener(this);

		Intent intent1 = getIntent();
		mPusherId = intent1.getStringExtra("pusher_id");
		mTeacherPhone = intent1.getStringExtra("teacherPhone");
		mPlayUrl = intent1.getStringExtra("play_url");
		mGroupId = intent1.getStringExtra("group_id");
		mPlayType = intent1.getStringExtra("play_type");
		courseId = intent1.getStringExtra("courseId");
		teacherName = intent1.getStringExtra("teacherName");
		teacherCompany = intent1.getStringExtra("teacherCompany");
		courseNumber = intent1.getStringExtra("courseNumber");
		String isOk = intent1.getStringExtra("isOk");
		String price = intent1.getStringExtra("price");
		String freeTime = intent1.getStringExtra("freeTime");

		// A missing play_type extra makes this equals call throw a NullPointerException.
		if (mPlayType.equals("3")) {
			mIsLivePlay = true;
		} else if (mPlayType.equals("1")) {
			mIsLivePlay = false;
		}

		mPusherNickname = intent1.getStringExtra("teacherName");
		mPusherAvatar = intent1.getStringExtra("pusher_avatar");
		// Long.decode also accepts hex and octal forms, so "0x10" gives 16 and "012" gives 10; a
		// missing extra makes it throw.
		mHeartCount = Long.decode(intent1.getStringExtra("heart_count"));
		mFileId = intent1.getStringExtra("file_id");
		mTimeStamp = intent1.getIntExtra("timestamp", 0);
		// The current user's id, name and avatar, later sent to enterGroup and quitGroup.
		mUserId = SharedPreferencesUtil.getInstance().spGetString("uid");
		mNickname = SharedPreferencesUtil.getInstance().spGetString("name");
		mHeadPic = SharedPreferencesUtil.getInstance().spGetString("avatar");

		mRecordType = intent1.getIntExtra("type", 0);

		// Must run after the extras are read, since it branches on mIsLivePlay and screen and
		// shows the teacher's name and avatar.
		initView();

		// The presenter takes the buy button and the countdown views, so it needs the views that
		// initView has just set up.
		mLivePayPresenter = new XzbLivePayPresenter(this,ivBuy,llCountdown,llCountdownBar,tvTime,isOk,price,courseId,isGoToPay,freeTime);

		//添加学习记录
		LearningRecordsUtils.addLearningRecords(this,TAG,courseId, UserStateUtil.getUserId(),null);
		// 类型3时按视频宽高比设置背景图的显示方式
		if (mRecordType != 3) {
			mBgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			try {
				// Reads metadata from the remote URL with no extra headers; any failure falls back
				// to FIT_CENTER.
				retr.setDataSource(mPlayUrl, new HashMap<String, String>());
				String strWidth = retr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String strHeight = retr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				if (!TextUtils.isEmpty(strWidth) && !TextUtils.isEmpty(strHeight)) {
					mWidth = Integer.parseInt(strWidth);
					mHeight = Integer.parseInt(strHeight);
					if (mWidth != 0 && mHeight != 0) {
						mVideoScale = (float) mHeight / mWidth;
					}
					if (mVideoScale != 1.0f && (mVideoScale < 1.3f || mVideoScale > 1.4f)) {
						mBgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mBgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} finally {
				// The retriever is released in finally, so this happens both on success and on
				// failure.
				try {
					retr.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs after initView, because the callbacks it triggers use utilLiveMemberList, the chat
		// adapter and the player views.
		joinRoom();
		mCoverUrl = getIntent().getStringExtra("cover_pic");
		if ("0".equals(screen)) {
			ImageUtils.loadBackground(this,R.drawable.pause_landscape_publish,"",mBgImageView);
		}else{
			ImageUtils.loadBackground(this,R.drawable.pause_publish,"",mBgImageView);
		}
		initSharePara();
        //获取TelephonyManager 的实例
		mPhoneListener = new TXPhoneStateListener(mTXLivePlayer);
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);//监听电话状态的变化

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mutes the player while a call is ringing or active and unmutes it when the line is idle. It
	 * is static and holds the player only weakly, so it keeps neither the activity nor the player
	 * alive; a cleared reference makes each case do nothing.
	 */
	static class TXPhoneStateListener extends PhoneStateListener {
		WeakReference<TXLivePlayer> mPlayer;
		public TXPhoneStateListener(TXLivePlayer player){
			mPlayer = new WeakReference<TXLivePlayer>(player);
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			TXLivePlayer player = mPlayer.get();
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE: //挂机
					if (player != null)
						player.setMute(false);
					break;

				case TelephonyManager.CALL_STATE_RINGING://响铃
					if (player != null)
						player.setMute(true);
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK://接听
					if (player != null)
						player.setMute(true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only live play joins the chat group and listens for messages. Both modes register with the
	 * player manager, using the group id with flag 0 for live play or the file id with flag 1 for
	 * a recorded video, which quitRoom mirrors. onRequestCallback calls it again after
	 * reinitialising the SDK.
	 */
	public void joinRoom(){
		mTCChatRoomMgr = TCChatRoomMgr.getInstance();

		mTCPlayerMgr = TCPlayerMgr.getInstance();
		mTCPlayerMgr.setPlayerListener(this);
		if (mIsLivePlay) {
			mTCChatRoomMgr.setMessageListener(this);
			mTCChatRoomMgr.joinGroup(mGroupId);
		}

		mTCPlayerMgr.enterGroup(mUserId, mPusherId, mIsLivePlay ? mGroupId : mFileId, mNickname, mHeadPic, mIsLivePlay ? 0 : 1);

	}

	/**
	 * Hides live-only controls and wires the seek bar for a recorded video. It uses
	 * ll_control_live and tv_chat, which initView looks up before calling it.
	 */
	private void initVodView() {
		View view = (View) findViewById(R.id.tool_bar);
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		ll_aduio_switch = (LinearLayout)findViewById(R.id.ll_aduio_switch);
		ll_aduio_switch.setVisibility(View.GONE);
		ll_control_live.setVisibility(View.GONE);
		tv_chat.setVisibility(View.GONE);

		mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);
		mtvPuserName = (TextView) findViewById(R.id.tv_host_name);
		mtvPuserName.setText(mPusherNickname);
		showHeadIcon(iv_teacher_icon,mPusherAvatar );
		mMemberCount = (TextView)findViewById(R.id.tv_online_users);
		mUserAvatarList = (RecyclerView)findViewById(R.id.rv_schoolmate);
		utilLiveMemberList = new XzbLiveMemberUtil(this,courseId, TCLoginMgr.getInstance().getLastUserInfo().identifier,
				"1".equals(screen),TAG).initView(ll_show_schoolmate,mUserAvatarList,mMemberCount);
		View view1 = findViewById(R.id.progressbar_container);
		if (view1 != null) {
			view1.setVisibility(View.VISIBLE);
		}
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		mTextProgress = (TextView) findViewById(R.id.progress_time);
		mPlayIcon = (ImageView) findViewById(R.id.play_btn);
		mPlayIcon.setOnClickListener(this);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is in seconds; for example 3725 gives 01:02:05.
				if (mTextProgress != null)
					mTextProgress.setText(String.format(Locale.CHINA,
							"%02d:%02d:%02d/%02d:%02d:%02d",
							progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60,
							seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Stamping the seek time makes onPlayEvent skip progress events for the next 500
				// ms, so the thumb does not jump back to the old position.
				mTXLivePlayer.seek(seekBar.getProgress());
				mTrackingTouchTS = System.currentTimeMillis();
				mStartSeek = false;
			}
		});

		// Assigned last; onCreate uses it right after initView returns.
		mBgImageView = (ImageView) findViewById(R.id.background);
	}

	protected void initLiveView() {
		RelativeLayout rlControlLayer = (RelativeLayout) findViewById(R.id.rl_play_root);
		// Touches on the root go to the swipe controller, which is created just below; it is only
		// reached on later touches.
		rlControlLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mTCSwipeAnimationController.processEvent(event);
			}
		});

		RelativeLayout btn = (RelativeLayout) findViewById(R.id.rl_controllLayer);
		mTCSwipeAnimationController = new TCSwipeAnimationController(this);
		mTCSwipeAnimationController.setAnimationView(btn);

		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);

		mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
		mListViewMsg.setVisibility(View.VISIBLE);
		mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);

		mtvPuserName = (TextView) findViewById(R.id.tv_host_name);
		if (!StringUtil.isEmpty(mPusherNickname)) {
			mtvPuserName.setText(mPusherNickname);
		}
		mUserAvatarList = (RecyclerView)findViewById(R.id.rv_schoolmate);
		mMemberCount = (TextView)findViewById(R.id.tv_online_users);
		utilLiveMemberList = new XzbLiveMemberUtil(this,courseId, TCLoginMgr.getInstance().getLastUserInfo().identifier,
				"1".equals(screen),TAG).initView(ll_show_schoolmate,mUserAvatarList,mMemberCount);

		mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
		mInputTextMsgDialog.setmOnTextSendListener(this);
		showHeadIcon(iv_teacher_icon,mPusherAvatar );
		// The adapter shares mArrayListChatEntity, so changes made by notifyMsg show up after
		// notifyDataSetChanged.
		mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg,mArrayListChatEntity);
		mChatMsgListAdapter.hosterName = mPusherNickname;
		mListViewMsg.setAdapter(mChatMsgListAdapter);

		// Danmaku view and manager exist only for live play, so the record-UI methods and
		// lifecycle code null-check them.
		mDanmuView = (l) findViewById(R.id.danmakuView);
		mDanmuView.setVisibility(View.VISIBLE);
		mDanmuMgr = new TCDanmuMgr(this);
		mDanmuMgr.setDanmakuView(mDanmuView);

		mBgImageView = (ImageView) findViewById(R.id.background);
	}

	private void initView() {

		iv_port_share = (ImageView) findViewById(R.id.iv_port_share);
		iv_port_share.setOnClickListener(this);

		iv_file = (ImageView) findViewById(R.id.iv_file);
		iv_file.setOnClickListener(this);
		rb_audio = (ImageView) findViewById(R.id.rb_audio);
		rb_audio.setOnClickListener(this);
		rb_video = (ImageView) findViewById(R.id.rb_video);
		rb_video.setOnClickListener(this);
		RelativeLayout liveTopRl = (RelativeLayout)findViewById(R.id.live_top_rl);
		liveTopRl.setOnClickListener(this);
		ll_control_live = (LinearLayout)findViewById(R.id.ll_control);
		ll_show_schoolmate = (LinearLayout)findViewById(R.id.ll_show_schoolmate);

		tv_live_status = (TextView) findViewById(R.id.tv_live_status);
		mNetBusyTips = (TextView) findViewById(R.id.netbusy_tv);
		// Status icon level 1 marks live play; for recorded videos it is changed to level 2 with
		// the "live ended" text.
		tv_live_status.getCompoundDrawables()[0].setLevel(1);

		if (!mIsLivePlay) {
			tv_live_status.getCompoundDrawables()[0].setLevel(2);
			tv_live_status.setText(R.string.live_end);

		}

		//游客显示

		if (SharedPreferencesUtil.getInstance().spGetBoolean("isFreeLogin",false)){
			ll_show_schoolmate.setVisibility(View.GONE);
			ll_control_live.setVisibility(View.GONE);
			tv_chat.setVisibility(View.GONE);
		}

		rb_audio.setImageLevel(0);
		rb_video.setImageLevel(1);

		iv_teacher_icon = (ImageView) findViewById(R.id.iv_teacher_icon);

		// The title bar with auto-hide exists only for live play in portrait.
		if (mIsLivePlay) {
			initLiveView();
			if ("1".equals(screen)) {
				initTitle();
			}
		} else {
			initVodView();
		}
	}

	/**
	 * Sets up the portrait top bar: a tap on the control layer slides it in, and the handler
	 * slides it out again and shows the teacher info and classmate list.
	 */
	private void initTitle() {
		findViewById(R.id.rl_controllLayer).setOnClickListener(this);
		mLlHideTop = (LinearLayout) findViewById(R.id.ll_hide_top);
		rl_teacher_info = (RelativeLayout) findViewById(R.id.rl_teacher_info);
		findViewById(R.id.iv_port_back)
				.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_port_title);
		slide_in_top = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		slide_out_top = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		tv.setText(mTitle);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isShowing) {
					mLlHideTop.startAnimation(slide_out_top);
					mLlHideTop.setVisibility(View.GONE);
					isShowing = false;
					rl_teacher_info.setVisibility(View.VISIBLE);
					ll_show_schoolmate.setVisibility(View.VISIBLE);
				}
			}
		};

	}

	private void showHeadIcon(ImageView view, String headPic) {
		TCUtils.showPicWithUrl(this, view, headPic, R.drawable.tital_headpic);
	}

	private boolean checkPlayUrl() {
		if (TextUtils.isEmpty(mPlayUrl) || (!mPlayUrl.startsWith("http://") && !mPlayUrl.startsWith("https://") && !mPlayUrl.startsWith("rtmp://"))) {
			Toast.makeText(getApplicationContext(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (mIsLivePlay) {
			if (mPlayUrl.startsWith("rtmp://")) {
				mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
			} else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {
				mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
			} else {
				Toast.makeText(getApplicationContext(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) {
				if (mPlayUrl.contains(".flv")) {
					mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
				} else if (mPlayUrl.contains(".m3u8")) {
					mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
				} else if (mPlayUrl.toLowerCase().contains(".mp4")) {
					mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
				} else {
					Toast.makeText(getApplicationContext(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.file_format_error, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	@Override
	public void startLive() {
		if (checkPlayUrl()) {
			if (!mIsLivePlay){
				// Recorded videos join no chat group, so the member list is loaded here instead of
				// after a group join.
				utilLiveMemberList.refreshData(null);
			}
			if (mTXLivePlayer == null) {
				mTXLivePlayer = new TXLivePlayer(this);
				// Points the phone listener at the new player, since it was built while the player
				// was still null.
				if (mPhoneListener != null)
					((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<TXLivePlayer>(mTXLivePlayer);
			}
			if (mTXCloudVideoView!=null){
				mTXCloudVideoView.clearLog();
			}

			mBgImageView.setVisibility(View.VISIBLE);
			mTXLivePlayer.setPlayerView(mTXCloudVideoView);
			//屏幕比例适配

			if (mRecordType == 3) {
				if (mWidth != 0 && mHeight != 0) {
					// Mode 1 is used only when the ratio is exactly 1.0 or strictly between 1.3
					// and 1.4; for example 1000/750 = 1.333 gives 1, and 0.5625 gives 0.
					if (mVideoScale != 1.0f && (mVideoScale <= 1.3f || mVideoScale >= 1.4f)) {
						mTXLivePlayer.setRenderMode(0);
					} else {
						mTXLivePlayer.setRenderMode(1);
					}
				} else {
					mTXLivePlayer.setRenderMode(0);
				}
			} else {
				mTXLivePlayer.setRenderMode(0);
			}

			mTXLivePlayer.setPlayListener(this);//视频播放回调

			mTXLivePlayer.setConfig(mTXPlayConfig);//设置播放器属性
			int result = mTXLivePlayer.startPlay(mPlayUrl, mUrlPlayType);//播放
			if (result != 0) {
				Intent data = new Intent();
				// A result of -1 gets its own message; any other nonzero code is appended to the
				// generic failure text.
				if (-1 == result) {
					Log.d(TAG, "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
					data.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
				} else {
					Log.d(TAG, "视频流播放失败，Error:");
					data.putExtra("activity_result", "视频流播放失败，Error:" + result);
				}
				mTXCloudVideoView.onPause();
				stopPlay(true);
				setResult(100, data);
				finish();
			} else {
				mPlaying = true;
				//发布系统提示默认消息
				if (mIsLivePlay && !hasSysNotify) {
					TCChatEntity entity = new TCChatEntity();
					entity.setSenderName(getString(R.string.system_tip));
					entity.setContext(getString(R.string.wellcome_to)+teacherName+getString(R.string.live_warning));
					entity.setType(0);
					notifyMsg(entity);
					hasSysNotify = true;
				}
			}

		}
	}

	@Override
	public void stopLive() {
		stopPlay(true);
	}

	/**
	 * Removes the listener before stopping, so no further play events reach this activity. Passing
	 * false keeps the last frame on screen, which onPause uses for live play.
	 */
	protected void stopPlay(boolean clearLastFrame) {
		if (mTXLivePlayer != null) {
			mTXLivePlayer.setPlayListener(null);
			mTXLivePlayer.stopPlay(clearLastFrame);
			mPlaying = false;
		}
	}

	private void showInputMsgDialog() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
		// Stretches the input dialog to the full display width; landscape also forces the soft
		// keyboard open.
		lp.width = display.getWidth(); //设置宽度
		mInputTextMsgDialog.getWindow().setAttributes(lp);
		mInputTextMsgDialog.setCancelable(true);
		mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mInputTextMsgDialog.show();
		if ("0".equals(screen)) {
			mInputTextMsgDialog.showSoftInputFromWindow();
		}
	}

	/**
	 * Stores the error text and isFinish in the result with code TOLLGATE, and stops playback
	 * before passing on to the base class.
	 */
	private void showErrorAndQuit(String errorMsg,boolean isFinish) {
		if (mTXCloudVideoView != null)
			mTXCloudVideoView.onPause();
		stopPlay(true);
		Intent intent = new Intent();
		intent.putExtra("activity_result", errorMsg);
		intent.putExtra("isFinish", isFinish);
		setResult(TOLLGATE, intent);
		super.showErrorAndQuit(errorMsg);
	}
	@Override
	protected void showErrorAndQuit(String errorMsg) {
		// isFinish is true only when the text equals the "live already ended" string.
		showErrorAndQuit(errorMsg,getString(R.string.live_already_end).equals(errorMsg));
	}

	@Override
	public void onReceiveExitMsg() {
		super.onReceiveExitMsg();
		TXLog.d(TAG, "player broadcastReceiver receive exit app msg");
		mTXCloudVideoView.onPause();
		stopPlay(true);
		quitRoom();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_vod_back) {
			finish();
		} else if (id == R.id.btn_back) {
			//关闭关播窗口

			Intent intent = new Intent();
			// Subtracts one for the viewer, clamped at 0; a size of 0 would give -1 and is sent as
			// 0.
			long member_count = utilLiveMemberList.getMemberSize() - 1;
			intent.putExtra("member_count",member_count < 0 ? 0 : member_count);
			intent.putExtra("heart_count",mHeartCount);
			intent.putExtra("pusher_id", mPusherId);
			setResult(0, intent);
			finish();
		} else if (id == R.id.tv_chat) {
			//打开消息输入窗口
			showInputMsgDialog();
		} else if (id == R.id.live_top_rl) {
			if (teacherInfoDialog == null) {
				teacherInfoDialog = new LiveTeacherInfoDialog(this, mPusherAvatar, teacherName
						, teacherCompany, courseNumber, "1".equals(screen));
			}
			teacherInfoDialog.show();
		} else if (id == R.id.iv_port_share) {
			//分享
			if (liveShareDialog == null) {
				liveShareDialog = new LiveShareDialog(this, courseId, mTitle, mNickname, mCoverUrl, mPlayType.equals("3")?"0":"1", "1".equals(screen),mTeacherPhone);
			}
			liveShareDialog.show();
		} else if (id == R.id.iv_file) {
			//文件选择
			if (XzbLiveCommonUtil.getInstance().checkPermission(this)) {
				showFileDialog();
			}
		} else if (id == R.id.btn_record) {
			showRecordUI();
		} else if (id == R.id.record) {
			switchRecord();
		} else if (id == R.id.retry_record) {
			retryRecord();
		} else if (id == R.id.close_record) {
			closeRecord();
		} else if (id == R.id.rb_audio) {
			// Audio mode only hides the video view, so sound keeps playing; onResume restores this
			// state from rb_video's level.
			rb_audio.setImageLevel(1);
			rb_video.setImageLevel(0);
			mTXCloudVideoView.setVisibility(View.GONE);
		} else if (id == R.id.rb_video) {
			rb_audio.setImageLevel(0);
			rb_video.setImageLevel(1);
			mTXCloudVideoView.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_port_back) {
			finish();
		} else if (id == R.id.rl_controllLayer) {
			// Showing the bar schedules an auto-hide in 3000 ms; hiding it by hand removes pending
			// messages, so a stale auto-hide cannot fire later.
			mLlHideTop.clearAnimation();
			if (isShowing) {
				isShowing = false;
				handler.removeCallbacksAndMessages(null);
			} else {
				isShowing = true;
				Message message = new Message();
				message.what = 0;
				handler.sendMessageDelayed(message, 3000);
			}
			mLlHideTop.startAnimation(isShowing ? slide_in_top : slide_out_top);
			mLlHideTop.setVisibility(isShowing ? View.VISIBLE : View.GONE);
			rl_teacher_info.setVisibility(isShowing ? View.GONE : View.VISIBLE);
			ll_show_schoolmate.setVisibility(isShowing ? View.GONE : View.VISIBLE);
		} else if (id == R.id.play_btn) {
			// While playing, the button toggles pause and resume; after play has ended or stopped
			// it restarts through startLive.
			if (mPlaying) {
				if (mVideoPause) {
					mTXLivePlayer.resume();
					if (mPlayIcon != null)
						mPlayIcon.setBackgroundResource(R.drawable.play_pause);
				} else {
					mTXLivePlayer.pause();
					if (mPlayIcon != null)
						mPlayIcon.setBackgroundResource(R.drawable.play_start);
				}
				mVideoPause = !mVideoPause;
			} else {
				if (mPlayIcon != null)
					mPlayIcon.setBackgroundResource(R.drawable.play_pause);
				startLive();
			}
		} else if (id == R.id.btn_vod_share) {
			if (liveShareDialog == null) {
				liveShareDialog = new LiveShareDialog(this, courseId, mTitle, mNickname, mCoverUrl, mPlayType.equals("3")?"0":"1", "1".equals(screen),mTeacherPhone);
			}
			liveShareDialog.show();
		} else if (id == R.id.iv_buy) {
			mLivePayPresenter.buyCourse();
		} else if (id == R.id.iv_port_close) {
			finish();
		}
	}


	/**
	 * Reuses one dialog and reloads its file list each time it is shown.
	 */
	private void showFileDialog() {
		if (mFileUploadDialog == null) {
			mFileUploadDialog = new FileUploadDialog(this, false, courseId, mTitle, "1".equals(screen));
		}
		if (!mFileUploadDialog.isShowing()) {
			mFileUploadDialog.show();
			mFileUploadDialog.getFileData();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (mTXCloudVideoView != null)
			mTXCloudVideoView.onResume();
		if (!mIsLivePlay && !mVideoPause && mTXLivePlayer != null) {
			mTXLivePlayer.resume();
		} else {
			if (mDanmuMgr != null)
				mDanmuMgr.resume();
			if (mPausing && !mLivePayPresenter.dialogIsShow()) {
				mPausing = false;
				startLive();//开启直播
			}
		}
		// Level 0 on the video button means audio-only mode was chosen, so the video view stays
		// hidden.
		if (rb_video.getDrawable().getLevel() == 0) {
			mTXCloudVideoView.setVisibility(View.GONE);
		} else {
			mTXCloudVideoView.setVisibility(View.VISIBLE);
		}
		if (mLivePayPresenter != null && mLivePayPresenter.isGoToPay){//在确定去支付,但是没有支付结果时,返回状态栏,验证一次是否支付成功
            mLivePayPresenter.checkOrderState();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTXCloudVideoView.onPause();
		if (!mIsLivePlay) {
			if (mTXLivePlayer != null) {
				mTXLivePlayer.pause();
			}
		} else {
			if (mDanmuMgr != null) {
				mDanmuMgr.pause();
			}
			mPausing = true;
			stopPlay(false);
		}
	}

	@Override
    protected void onStop() {
        super.onStop();

        stopRecord(false);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetUtil.getInstance().cancelAll("LivePayPresenter");
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mDanmuMgr != null) {
			mDanmuMgr.destroy();
			mDanmuMgr = null;
		}
		//关闭定时器
		if (mLivePayPresenter !=null){
			mLivePayPresenter.stopTrailSee();
		}

		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onDestroy();
			mTXCloudVideoView = null;
		}

		//主动释放播放器
		stopPlay(true);
		quitRoom();
		mTXLivePlayer = null;
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		mPhoneListener = null;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (mFileUploadDialog != null) {
			mFileUploadDialog.dismiss();
			mFileUploadDialog = null;
		}
	}

	/**
	 * Mirrors joinRoom: live play leaves the chat group and the player group, a recorded video
	 * leaves only by its file id with flag 1.
	 */
	public void quitRoom() {
		if (mIsLivePlay) {
			mTCChatRoomMgr.quitGroup(mGroupId);
			mTCChatRoomMgr.removeMsgListener();
			mTCPlayerMgr.quitGroup(mUserId, mPusherId, mGroupId, 0);
		} else {
			mTCPlayerMgr.quitGroup(mUserId, mPusherId, mFileId, 1);
		}
	}

	@Override
	public void onPlayEvent(int event, Bundle bundle) {
		if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
			if (mStartSeek) {
				return;
			}
			int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
			int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

			long curTS = System.currentTimeMillis();
			// 距上次拖动或刷新不足500ms时不刷新进度
			if (Math.abs(curTS - mTrackingTouchTS) < 500) {
				return;
			}
			mTrackingTouchTS = curTS;

			if (mSeekBar != null) {
				mSeekBar.setProgress(progress);
			}
			if (mTextProgress != null) {
				mTextProgress.setText(String.format(Locale.CHINA,
						"%02d:%02d:%02d/%02d:%02d:%02d",
						progress / 3600, (progress % 3600) / 60, (progress % 60),
						duration / 3600, (duration % 3600) / 60, (duration % 60)));
			}
			if (mSeekBar != null) {
				mSeekBar.setMax(duration);
			}
		} else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
			showErrorAndQuit(getString(R.string.host_exit_live_end));
		} else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
			// stopPlay clears mPlaying, so the next play-button tap calls startLive again.
			stopPlay(false);
			mVideoPause = false;
			if (mTextProgress != null) {
				mTextProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
			if (mPlayIcon != null) {
				mPlayIcon.setBackgroundResource(R.drawable.play_start);
			}
			mBgImageView.setVisibility(View.VISIBLE);
		} else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
			mBgImageView.setVisibility(View.GONE);
		}else if (event == 2104)
			showNetBusyTips();
		else if (event == 2105)
			showNetBusyTips();
	}

	@Override
	public void onNetStatus(Bundle bundle) {
		Log.d(TAG, "Current status: " + bundle.toString());
		if (mTXCloudVideoView != null)
			mTXCloudVideoView.setLogText(bundle, null, 0);
	}

	/**
	 * Adds a chat entry on mHandler's thread. Once the list passes 1000 entries, the oldest are
	 * removed down to 900 before adding; for example 1001 becomes 900, then 901.
	 */
	private void notifyMsg(final TCChatEntity entity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mArrayListChatEntity.size() > 1000) {
					while (mArrayListChatEntity.size() > 900)
						mArrayListChatEntity.remove(0);
				}
				mArrayListChatEntity.add(entity);
				mChatMsgListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRequestCallback(int errCode) {
		if (errCode != 0) {
			if (10010 == errCode) {
				showErrorAndQuit(getString(R.string.live_already_end));
			} else if (6013 == errCode) {//重新初始化SDK后再次加入房间
				TCApplication.initSDK(TCApplication.getApplication());
				joinRoom();
			} else {
				showErrorAndQuit(getString(R.string.tutor_pause));
			}
		}
	}

	@Override
	public void onJoinGroupCallback(int errCode, String errInfo) {
		if (errCode == 0) {
			Log.d(TAG, "onJoin group success" + errInfo);
			utilLiveMemberList.refreshData(null);
		}else if (1265 == errCode){
			TXLog.d(TAG, "onJoin group failed" + errInfo);
			TCLoginMgr.getInstance().logout();
			showErrorAndQuit("您的帐号已在其它地方登录");
		} else {
			TXLog.d(TAG, "onJoin group failed" + errInfo);
			showErrorAndQuit(getString(R.string.join_room_fail));
		}
	}

	@Override
	public void onSendMsgCallback(int errCode, TIMMessage msg) {
		if (errCode == 0) {
			TIMElem elem = msg.getElement(0);
			TIMElemType type = elem.getType();
			if (type == TIMElemType.Text) {
				Log.d(TAG, "onSendTextMsgsuccess:" + errCode);
			} else if (type == TIMElemType.Custom) {
				Log.d(TAG, "onSendCustomMsgsuccess:" + errCode);
			}
		} else {
			Log.d(TAG, "onSendMsgfail:" + errCode);
		}
	}

	@Override
	public void onReceiveMsg(int type, TCSimpleUserInfo userInfo, String msg) {
		switch (type) {
			case 1:
				handleTextMsg(userInfo, msg);
				break;
			case 2:
				utilLiveMemberList.refreshData(userInfo);
				break;

		}
	}

	@Override
	public void onGroupDelete() {
		showErrorAndQuit("直播已结束");
	}

	/**
	 * Falls back to the user id when the nickname is empty, shows a heart and counts it in
	 * mHeartCount, which the back button returns as heart_count.
	 */
	public void handlePraiseMsg(TCSimpleUserInfo userInfo) {
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(getString(R.string.notifaction));
		if (userInfo.nickname.equals(""))
			entity.setContext(userInfo.userid + getString(R.string.click_praise));
		else
			entity.setContext(userInfo.nickname + getString(R.string.click_praise));

		if (mHeartLayout != null) {
			mHeartLayout.addFavor();
		}
		mHeartCount++;
		entity.setType(1);
		notifyMsg(entity);
	}

	public void handleTextMsg(TCSimpleUserInfo userInfo, String msg) {
		TCChatEntity entity = new TCChatEntity();
		// Adds a colon unless the nickname already has one; "Ann" becomes "Ann:".
		if (userInfo.nickname.contains(":")) {
			entity.setSenderName(userInfo.nickname);
		} else {
			entity.setSenderName(userInfo.nickname + ":");
		}
		entity.setContext(msg);
		entity.setType(0);
		notifyMsg(entity);
	}

	@Override
	public void onTextSend(String msg, boolean tanmuOpen) {
		if (!tanmuOpen) {
			tv_chat.setText(msg);
		} else {
			tv_chat.setText("");
			if (msg.length() == 0) {
				return;
			}
			try {
				int sendMsgLen = msg.getBytes("utf8").length;
				if (sendMsgLen > 8000) {
					Toast.makeText(XzbLivePlayerActivity.this, R.string.input_too_much_content,Toast.LENGTH_SHORT).show();
					return;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			TCChatEntity entity = new TCChatEntity();
			entity.setSenderName(getString(R.string.my_colon));
			entity.setContext(msg);
			entity.setType(0);
			notifyMsg(entity);

			mTCChatRoomMgr.sendTextMessage(msg);
		}
	}

	/**
	 * Appends the share query with each value URL-encoded. mPusherId is encoded directly, so it
	 * must be non-null; the others go through String.valueOf, which turns null into the text
	 * "null".
	 */
	private void initSharePara() {
		try {
			mShareUrl += ("?sdkappid=" + URLEncoder.encode("YOUR_SDK_APPID", "utf-8")
					+ "&acctype=" + URLEncoder.encode("YOUR_ACCOUNT_TYPE", "utf-8")
					+ "&userid=" + URLEncoder.encode(mPusherId, "utf-8")
					+ "&type=" + URLEncoder.encode(String.valueOf(mPlayType), "utf-8")
					+ "&fileid=" + URLEncoder.encode(String.valueOf(mFileId), "utf-8")
					+ "&ts=" + URLEncoder.encode(String.valueOf(mTimeStamp), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes go to the file dialog, which must already exist from showFileDialog.
		if (requestCode == 234 || requestCode == 233) {
			mFileUploadDialog.onChooseFileResume(requestCode, resultCode, data);
		}
	}

	/**
	 * Hides the overlays for recording and replaces the root touch listener, so swipes no longer
	 * go to the swipe controller.
	 */
	protected void showRecordUI() {
		View view = findViewById(R.id.tool_bar);
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		View recordLayout = findViewById(R.id.record_layout);
		if (recordLayout != null)
			recordLayout.setVisibility(View.VISIBLE);

		if (mDanmuView != null)
			mDanmuView.setVisibility(View.GONE);
		if (mHeartLayout != null)
			mHeartLayout.setVisibility(View.GONE);
		if (mListViewMsg != null)
			mListViewMsg.setVisibility(View.GONE);

		RelativeLayout rlControlLayer = (RelativeLayout) findViewById(R.id.rl_play_root);
		rlControlLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return v.onTouchEvent(event);
			}
		});
	}

	/**
	 * Restores the overlays and resets the progress; the touch listener falls back to the view's
	 * own handling when there is no swipe controller, as for recorded videos.
	 */
	public void hideRecordUI() {
		View view = findViewById(R.id.tool_bar);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}

		if (mRecordProgress != null) {
			mRecordProgress.setProgress(0);
		}

		View recordLayout = findViewById(R.id.record_layout);
		if (recordLayout != null)
			recordLayout.setVisibility(View.GONE);

		if (mDanmuView != null)
			mDanmuView.setVisibility(View.VISIBLE);
		if (mHeartLayout != null)
			mHeartLayout.setVisibility(View.VISIBLE);
		if (mListViewMsg != null)
			mListViewMsg.setVisibility(View.VISIBLE);

		RelativeLayout rlControlLayer = (RelativeLayout) findViewById(R.id.rl_play_root);
		rlControlLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mTCSwipeAnimationController != null ? mTCSwipeAnimationController.processEvent(event) : v.onTouchEvent(event);
			}
		});
	}

	private void switchRecord() {
		if (mRecording) {
			stopRecord(true);
		} else {
			startRecord();
		}
	}

	/**
	 * Removes the listener before stopping, so the discarded clip never reaches onRecordComplete;
	 * the record UI stays open for a new try.
	 */
	private void retryRecord() {
		if (mRecording) {
			if (mTXLivePlayer != null)
				mTXLivePlayer.setVideoRecordListener(null);

			if (mTXLivePlayer != null)
				mTXLivePlayer.stopRecord();

			ImageView recordBtn = (ImageView) findViewById(R.id.record);
			if (recordBtn != null) {
				recordBtn.setBackgroundResource(R.drawable.start_record);
			}
			mRecording = false;
			if (mRecordProgress != null) {
				mRecordProgress.setProgress(0);
			}
		}
	}

	/**
	 * Stops any recording and closes the record UI; whether a clip is published then depends on
	 * the listener still being set.
	 */
	private void closeRecord() {
		if (mRecording && mTXLivePlayer != null) {
			mTXLivePlayer.stopRecord();
			mTXLivePlayer.setVideoRecordListener(null);
		}
		hideRecordUI();

		ImageView recordBtn = (ImageView) findViewById(R.id.record);
		if (recordBtn != null) {
			recordBtn.setBackgroundResource(R.drawable.start_record);
		}
		mRecording = false;
	}

	/**
	 * Before 5 seconds have passed, a manual stop only shows a toast and keeps recording, while an
	 * automatic stop removes the listener first so the short clip is not published. For example, a
	 * start at 10000 ms and a manual stop at 13000 ms gives 13000 <= 15000, so the toast is shown.
	 */
	private void stopRecord(boolean manual) {
		if (System.currentTimeMillis() <= mStartRecordTimeStamp + 5 * 1000) {
			if (manual) {
				showTooShortToast();
				return;
			} else {
				if (mTXLivePlayer != null)
					mTXLivePlayer.setVideoRecordListener(null);
			}
		}

		if (mTXLivePlayer != null)
			mTXLivePlayer.stopRecord();

		ImageView recordBtn = (ImageView) findViewById(R.id.record);
		if (recordBtn != null) {
			recordBtn.setBackgroundResource(R.drawable.start_record);
		}
		mRecording = false;
	}

	/**
	 * Needs the player that startLive creates; mRecording and the start time drive switchRecord
	 * and the 5-second rule.
	 */
	private void startRecord() {
		mRecordProgress = (ProgressBar) findViewById(R.id.record_progress);

		mTXLivePlayer.setVideoRecordListener(this);
		mTXLivePlayer.startRecord(TXRecordCommon.RECORD_TYPE_STREAM_SOURCE);

		ImageView recordBtn = (ImageView) findViewById(R.id.record);
		if (recordBtn != null) {
			recordBtn.setBackgroundResource(R.drawable.stop_record);
		}
		mRecording = true;
		mStartRecordTimeStamp = System.currentTimeMillis();
	}

	private void showTooShortToast() {
		if (mRecordProgress != null) {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int height = 0;
			if (resourceId > 0) {
				height = getResources().getDimensionPixelSize(resourceId);
			}
			int[] pos = new int[2];
			mRecordProgress.getLocationOnScreen(pos);
			Toast toast = Toast.makeText(this, R.string.least_record_here, Toast.LENGTH_SHORT);
			// Places the toast above the progress bar; a bar at y=900 with a 60 px status bar
			// gives y = 900 - 60 - 110 = 730.
			toast.setGravity(Gravity.TOP | Gravity.LEFT, pos[0], pos[1] - height - 110);
			toast.show();
		}
	}

	@Override
	public void onRecordEvent(int event, Bundle param) {

	}

	@Override
	public void onRecordProgress(long milliSecond) {
		if (mRecordProgress != null) {
			mRecordProgress.setProgress((int) (milliSecond / 60000.0f * 100.0f));
			if (milliSecond >= 60 * 1000) {
				stopRecord(true);
			}
		}
	}

	@Override
	public void onRecordComplete(TXRecordCommon.TXRecordResult result) {

		Intent intent = new Intent(getApplicationContext(), TCVideoPublisherActivity.class);

		intent.putExtra("type", 2);
		intent.putExtra("result", result.retCode);
		intent.putExtra("descmsg", result.descMsg);
		intent.putExtra("path", result.videoPath);
		intent.putExtra("coverpath", result.coverPath);
		startActivity(intent);
		hideRecordUI();
	}

	@Override
	public void onBackPressed() {
		// Result code 1 marks leaving by the back key.
		setResult(1);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 200:
				// Any denied permission shows a message and stops; an empty result array counts as
				// all granted and opens the dialog.
				for (int res : grantResults) {
					if (res != PackageManager.PERMISSION_GRANTED) {
						ShowUtils.showMsg(this, getString(R.string.no_permission_msg));
						return;
					}
				}
				showFileDialog();
				break;
			default:
				break;

		}
	}

	/**
	 * Shows the tip and hides it 5 seconds later; calls made while it is visible do nothing, so
	 * each display schedules one hide.
	 */
	private void showNetBusyTips() {
		if (mNetBusyHandler == null) {
			mNetBusyHandler = new Handler(Looper.getMainLooper());
		}

		if (!mNetBusyTips.isShown()) {
			mNetBusyTips.setVisibility(View.VISIBLE);
			mNetBusyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mNetBusyTips.setVisibility(View.GONE);
				}
			}, 5000);
		}
	}
	/**
	 * Created on first use in showNetBusyTips, on the main looper.
	 */
	private Handler mNetBusyHandler;


}
