/*
 * Runs the broadcaster's side of a live class. It reads the room settings from the launching
 * intent, picks a portrait or landscape layout, keeps the screen awake, and shows the camera
 * preview, chat list, member list and danmaku. Startup is a chain of callbacks: onCreate registers
 * this activity with TCChatRoomMgr and TCPusherMgr and calls createGroup. A successful
 * onJoinGroupCallback then requests a push URL, onGetPusherUrl stores it and calls startPublish,
 * which creates the course through XzbLivePushUtil.creatLive and, on success, calls
 * startPublishImpl to start the TXLivePusher. Push events, chat messages and member joins arrive
 * through the listener methods and update the UI. Ending goes through stopPublish and quitRoom,
 * reached from the confirm dialog, the error paths, the exit broadcast and onDestroy.
 */
package cc.evrotra.online.xzb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.bean.BeanLiveUserInfo;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.bean.OrderLiveBean;
import cc.evrotra.online.xzb.utils.XzbLiveMemberUtil;
import cc.evrotra.online.xzb.utils.XzbLivePushUtil;
import cc.evrotra.online.xzb.view.LiveMoreDialog;
import cc.evrotra.online.xzb.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;
import cc.evrotra.xiaozhibo.common.widget.TCSwipeAnimationController;
import cc.evrotra.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCChatMsgListAdapter;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.MessageRefresh;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.push.TCPusherMgr;
import cc.evrotra.xiaozhibo.push.camera.widget.TCAudioControl;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.view.FileUploadDialog;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import master.flame.danmaku.a.l;

/**
 * Acts as its own listener for clicks, the input dialog, the chat room, the pusher manager and the
 * TXLivePusher, so every callback in the chain lands on this one instance and shares its fields.
 */
public class XzbLivePulisherActivity extends TCBaseActivity implements
		View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener,
		TCChatRoomMgr.TCChatRoomListener, TCPusherMgr.PusherListener,
		ITXLivePushListener {
	/**
	 * One config object for the whole session: startPublishImpl fills it on first use, and event
	 * 1103 in onPushEvent edits it and applies it again with setConfig.
	 */
	protected TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
	public TXLivePusher mTXLivePusher;
	/**
	 * True while the push is paused, either by onStop or by turning the camera off; onResume and
	 * openOrColseCamera clear it when they resume the pusher.
	 */
	protected boolean mPasuing = false;
	protected Handler mHandler = new Handler();

	public TXCloudVideoView mTXCloudVideoView;
	protected String mPushUrl;
	protected String mUserId;

	TextView mMemberCount;

	ImageView mHeadIcon;

	TextView mNetBusyTips;
	/**
	 * Backing list of the chat adapter; notifyMsg is the only place that adds to it and trims it.
	 */
	ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();
	TCChatMsgListAdapter mChatMsgListAdapter;

	private TCDanmuMgr mDanmuMgr;

	private TCPusherMgr mTCPusherMgr;
	private TCChatRoomMgr mTCChatRoomMgr;

	/**
	 * Makes the first 1002 push event the only one that reports live status 0 and posts the
	 * welcome message.
	 */
	private boolean hasSysNotify;

	private String mGroupId;
	private String mTitle;
	private String mCoverPicUrl;
	private String mNickName;
	private String mLocation;
	private String mShareUrl = "";
	String mHeadPicUrl;

	private boolean mSharedNotPublished = false;

	private Handler mNetBusyHandler;
	protected AudioManager audioManager;

	private LiveTeacherInfoDialog teacherInfoDialog;
	private LiveMoreDialog liveMoreDialog;

	private FileUploadDialog mFileUploadDialog;
	private TCAudioControl mAudioCtrl;
	private XzbLivePushUtil xzbLivePushUtil;

	/**
	 * Tracks the camera toggle; onResume resumes a paused push only while this is true, so a
	 * camera the user turned off stays off after returning to the app.
	 */
	private Boolean isOpenCamera = true;
	private PhoneStateListener mPhoneListener = null;

	/**
	 * True unless the "screentype" extra is "0"; it selects the layout, the requested orientation,
	 * the pusher's home orientation and the pause image.
	 */
	private boolean isPrtart = true;

	/**
	 * Whether the portrait top bar is shown; the head row and the schoolmate row are always
	 * toggled to the opposite visibility.
	 */
	boolean isShowing;
	private Animation slide_in_top;
	Animation slide_out_top;
	RelativeLayout rl_head;
	private TextView teacherName;
	private TextView tv_live_status;
	private TextView tv_chat;

	private TextView mTvPortTitle;
	LinearLayout mLlHideTop;
	/**
	 * Starts true to match the setMirror(true) in startPublishImpl; each camera switch flips it so
	 * only the front camera is mirrored.
	 */
	private boolean isFront = true;
	private String price;
	LinearLayout re_schoolmate;
	XzbLiveMemberUtil utilLiveMemberList;
	/**
	 * Set only when creatLive reports success and cleared by stopPublish;
	 * onRequestPermissionsResult uses null here to decide whether the course still has to be
	 * created.
	 */
	OrderLiveBean orderLiveBean;
	private String startTime;
	String courseId;
	String courseNumber;
	String screen;
	private String imageUrl;
	private LiveShareDialog liveShareDialog;
	RecyclerView schoolmateList;
	private Handler handler;
	/**
	 * Acquired in onCreate and released in onDestroy only if still held.
	 */
	private PowerManager.WakeLock m_wklk;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Only the exact value "0" means landscape; any other value, including a missing extra
		// (null), keeps portrait.
		screen = intent.getStringExtra("screentype");
		if ("0".equals(screen)) {
			isPrtart = false;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP keeps the screen on and lit for the whole
		// broadcast, not just the CPU.
		m_wklk = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		m_wklk.acquire();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, which is why it comes before the
		// layout choice below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTitle = intent.getStringExtra("room_title");
		// The landscape layout has its own close button, routed through the non-forced confirm
		// dialog so the live ends only if the user agrees; the portrait layout gets its back
		// button from initTitle.
		if (!isPrtart) {
			setContentView(R.layout.activity_landscapepublish);
			ImageView iv_port_close = (ImageView) findViewById(R.id.iv_port_close);
			iv_port_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showComfirmDialog(
							getString(R.string.confirm_end_live),
							false);
				}
			});
			TextView tv_live_title = (TextView) findViewById(R.id.tv_live_title);
			if (StringUtil.isEmpty(mTitle)) {
				tv_live_title.setText("");
			} else {
				tv_live_title.setText(mTitle);
			}
		} else {
			setContentView(R.layout.xzb_activity_publish_port);
			initTitle();
		}

		// Only landscape forces an orientation here; the portrait branch leaves the requested
		// orientation unchanged.
		if (!isPrtart) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mUserId = intent.getStringExtra("user_id");
		mPushUrl = intent.getStringExtra("publish_url");

		// mTvPortTitle is found only by initTitle, so it is null in landscape, where tv_live_title
		// showed the title instead.
		if (mTvPortTitle != null) {
			mTvPortTitle.setText(mTitle);
		}
		mCoverPicUrl = intent.getStringExtra("cover_pic");
		mNickName = intent.getStringExtra("user_nick");
		mLocation = intent.getStringExtra("user_location");
		imageUrl = intent.getStringExtra("CourseImage");
		startTime = intent.getStringExtra("time");
		price = intent.getStringExtra("price");
		mHeadPicUrl = intent.getStringExtra("user_headpic");

		// initView runs after the extras are read because it reads mNickName for the teacher name.
		initView();

        // Listeners are set before createGroup, so any callback the group creation produces finds
        // this activity registered.
        xzbLivePushUtil = XzbLivePushUtil.getInstance();
		mTCChatRoomMgr = TCChatRoomMgr.getInstance();
		mTCChatRoomMgr.setMessageListener(this);
		mTCPusherMgr = TCPusherMgr.getInstance();
		mTCPusherMgr.setPusherListener(this);
		mTCChatRoomMgr.createGroup();

		// Broadcasts the close action defined by XzbPublishSettingActivity, so a receiver for it
		// can close that page now that this one is open.
		Intent intent2 = new Intent();
		intent2.setAction(XzbPublishSettingActivity.CLOSE_PAGE_ACTION);
		sendBroadcast(intent2);
	}

	/**
	 * Portrait-only setup: tapping the root toggles the top bar, and the main-looper handler built
	 * here hides it again after the delay onClick schedules.
	 */
	private void initTitle() {
		 findViewById(R.id.rl_port_root).setOnClickListener(this);
		 mLlHideTop = (LinearLayout)findViewById(R.id.ll_hide_top);
		 findViewById( R.id.iv_port_back).setOnClickListener(this);
		 mTvPortTitle = (TextView)findViewById(R.id.tv_port_title);

		slide_in_top = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		slide_out_top = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_top);
		// Any message hides the bar if it is still showing and brings back the head and schoolmate
		// rows; onClick cancels pending messages when the user hides the bar first.
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				if(isShowing){
					mLlHideTop.startAnimation(slide_out_top);
					mLlHideTop.setVisibility(View.GONE);

					isShowing=false;
					rl_head.setVisibility(View.VISIBLE);
					re_schoolmate.setVisibility(View.VISIBLE);
				}
			};
		};
	}


	@Override
	public void onReceiveExitMsg() {
		super.onReceiveExitMsg();
		TXLog.d(TAG, "publisher broadcastReceiver receive exit app msg");
		mTXCloudVideoView.onPause();
		stopPublish();
		quitRoom();
	}

	/**
	 * mTXCloudVideoView:主画面的容器，显示本地摄像头画面。
	 */
	protected void initView() {
		RelativeLayout rl_head_icon = (RelativeLayout) findViewById(R.id.rl_teacher_info);

		// Alpha 153 of 255 gives a background at 60% opacity.
		rl_head_icon.getBackground().setAlpha(153);
		rl_head = (RelativeLayout) findViewById(R.id.live_head_rl);
		rl_head.setOnClickListener(this);
		teacherName = (TextView) findViewById(R.id.tv_teacher_name);
		// Falls back to the "name" saved in shared preferences when the intent had no nickname.
		if (StringUtil.isEmpty(mNickName)) {
			teacherName.setText(SharedPreferencesUtil.getInstance().spGetString(
					"name"));
		} else {
			teacherName.setText(mNickName);
		}
		tv_live_status = (TextView) findViewById(R.id.tv_live_status);
		// Level 0 of the status drawable is the not-yet-live look; startPublishImpl sets level 1
		// once pushing starts.
		tv_live_status.getCompoundDrawables()[0].setLevel(0);

		findViewById(R.id.iv_port_share).setOnClickListener(this);

		findViewById(R.id.iv_port_more).setOnClickListener(this);

		findViewById(R.id.iv_file).setOnClickListener(this);

		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_chat.setOnClickListener(this);
		// Alpha 178 of 255 is about 70% opacity.
		tv_chat.getBackground().setAlpha(178);

		RelativeLayout rl_controllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);
		new TCSwipeAnimationController(this)
				.setAnimationView(rl_controllLayer);
		schoolmateList = (RecyclerView) findViewById(R.id.rv_schoolmate);
		re_schoolmate = (LinearLayout) findViewById(R.id.ll_show_schoolmate);
		ListView msgListView = (ListView) findViewById(R.id.im_msg_listview);
		mInputTextMsgDialog = new TCInputTextMsgDialog(this,
				R.style.InputDialog);
		mInputTextMsgDialog.setmOnTextSendListener(this);

		mHeadIcon = (ImageView) findViewById(R.id.iv_teacher_icon);

		mMemberCount = (TextView) findViewById(R.id.tv_online_users);
		// Stays "0" until XzbLiveMemberUtil is built with this view after creatLive succeeds.
		mMemberCount.setText("0");

		mChatMsgListAdapter = new TCChatMsgListAdapter(this, msgListView,
				mArrayListChatEntity);
		mChatMsgListAdapter.hosterName = getString(R.string.my_colon);
		msgListView.setAdapter(mChatMsgListAdapter);


		l danmuView = (l) findViewById(R.id.danmakuView);
		mDanmuMgr = new TCDanmuMgr(this);
		mDanmuMgr.setDanmakuView(danmuView);

		// 初始化音频特效控制界面

		mAudioCtrl = (TCAudioControl) findViewById(R.id.layoutAudioControlContainer);
		LinearLayout layout = (LinearLayout) findViewById(R.id.audio_plugin_a);
		mAudioCtrl.setPluginLayout(layout);
		mNetBusyTips = (TextView) findViewById(R.id.netbusy_tv);
		// Fetches the user info; a "true" success replaces the intent's user_headpic in
		// mHeadPicUrl and redraws the icon, and any other result shows the server message.
		RequestVO requestVO = new RequestVO(ConstantsOnline.GET_USER_INFO, this,
				ParamsMapUtil.getUid(), new MyBaseParser(BeanLiveUserInfo.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanLiveUserInfo>() {
			@NonNull
			@Override
			public void onSuccess(BeanLiveUserInfo data) {
				if ("true".equals(data.getSuccess())) {
					mHeadPicUrl = data.getEntity().teacherAvatar;
					showHeadIcon(mHeadIcon, mHeadPicUrl);
				} else {
					ShowUtils.showMsg(XzbLivePulisherActivity.this, data.getMessage());
				}
			}
		});
	}

	/**
	 * 开始推流
	 */
	final void startPublishImpl() {
		mSharedNotPublished = false;
		mSharedNotPublished = false;
		if (mTXLivePusher == null) {
			mTXLivePusher = new TXLivePusher(this);
			mTXLivePusher.setPushListener(this);
			// Bitrate stays fixed instead of adapting; only event 1103 changes it later.
			mTXPushConfig.setAutoAdjustBitrate(false);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap ;
			// Landscape sets home orientation 0 and uses the landscape pause image; portrait keeps
			// the default orientation and the portrait image.
			if (!isPrtart) {
				mTXPushConfig.setHomeOrientation(0);
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_landscape_publish,options);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish,options);
			}

			// 暂停时同时暂停视频和音频
			mTXPushConfig.setPauseFlag(3);
			mTXPushConfig.enableHighResolutionCaptureMode(false);
			mTXPushConfig.setPauseImg(bitmap);
			mTXLivePusher.setConfig(mTXPushConfig);

			// Registered once together with the pusher it controls and unregistered in onDestroy
			// with LISTEN_NONE.
			mPhoneListener = new XzbLivePushUtil.TXPhoneStateListener(mTXLivePusher);
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// Runs on every call so the audio control always holds the current pusher.
		mAudioCtrl.setPusher(mTXLivePusher);
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setVisibility(View.VISIBLE);
			mTXCloudVideoView.clearLog();
		} else {
			mTXCloudVideoView.disableLog(true);
		}

		mTXLivePusher.setVideoQuality(2, false, false);
		mTXCloudVideoView.enableHardwareDecode(true);
		mTXLivePusher.startCameraPreview(mTXCloudVideoView);

		Drawable drawable = tv_live_status.getCompoundDrawables()[0];
		drawable.setLevel(1);
		// "record" defaults to "2"; only "1" appends "&record=hls", which relies on mPushUrl
		// already having a query string. startPublish applies the same rule to the URL it sends to
		// creatLive, so both see the same address.
		if (SharedPreferencesUtil.getInstance().spGetString("record", "2").equals("1")){//开启回放
			mTXLivePusher.startPusher(mPushUrl+"&record=hls");
		}else{
			mTXLivePusher.startPusher(mPushUrl);

		}
		// Mirroring starts on, matching isFront's initial true.
		mTXLivePusher.setMirror(true);
	}

	/**
	 * Creates the course on the server before any video is pushed; if checkPermission returns
	 * false nothing happens here, and publishing resumes from onRequestPermissionsResult with code
	 * 100. On a "true" result it stores the course, builds the member list and calls
	 * startPublishImpl; any other result or a failure shows a message, sets result 1 and closes
	 * the page.
	 */
	protected void startPublish() {
        if (xzbLivePushUtil.checkPermission(this)) {//开播在这里
            xzbLivePushUtil.creatLive(this, imageUrl, SharedPreferencesUtil
                            .getInstance().spGetString("record", "2").equals("1") ? mPushUrl+"&record=hls"
                            : mPushUrl, mTitle,
                    price, mGroupId, screen,startTime, new XzbDataCallBack<OrderLiveBean>() {
                        @Override
                        public void onSuccess(OrderLiveBean data) {
                            if ("true".equals(data.getSuccess())) {
                                orderLiveBean = data;
                                courseId = data.getEntity().getCourseId();
                                courseNumber = data.getEntity().getCourseNumber();
                                ShowUtils.showMsg(TCApplication.context, getString(R.string.create_live_success));
                                // The member helper gets the new course id, the logged-in
                                // identifier and a flag that is true only when screentype is "1",
                                // and is bound to the schoolmate row, its list and the member
                                // count.
                                utilLiveMemberList = new XzbLiveMemberUtil(
                                        XzbLivePulisherActivity.this,
                                        orderLiveBean.getEntity()
                                                .getCourseId(),
                                        TCLoginMgr
                                                .getInstance()
                                                .getLastUserInfo().identifier,
                                        "1".equals(screen), TAG)
                                        .initView(re_schoolmate, // 同学
                                                schoolmateList, mMemberCount).refreshData(null);
                                startPublishImpl();
                            } else {
                                ShowUtils.showMsg(TCApplication.context, data.getMessage());
                                setResult(1);
                                finish();
                            }
                        }

                        @Override
                        public void onFail() {
                            ShowUtils.showMsg(TCApplication.context, getString(R.string.create_live_fail));
                            setResult(1);
                            finish();
                            super.onFail();
                        }
                    });
		}
	}

	/**
	 * Quitting through the confirm dialog runs this method there and again from onDestroy. The
	 * pusher is re-checked for null, and mAudioCtrl is nulled after unInit, so the second call
	 * skips unInit. The push listener is cleared before stopPusher so no further onPushEvent
	 * reaches this page. orderLiveBean is only set when creatLive succeeded, so it can still be
	 * null here; it is cleared once the live is stopped, so the second call does not stop it again.
	 */
	protected void stopPublish() {
        xzbLivePushUtil.finishLive(this, orderLiveBean, startTime);
        orderLiveBean = null;
		if (mTXLivePusher != null) {
			mTXLivePusher.stopCameraPreview(false);
			mTXLivePusher.setPushListener(null);
			mTXLivePusher.stopPusher();
		}
		if (mAudioCtrl != null) {
			mAudioCtrl.unInit();
			mAudioCtrl = null;
		}		
	}




	/**
	 * Loads the avatar from url, with tital_headpic as the placeholder image.
	 */
	final void showHeadIcon(ImageView view, String url) {
		TCUtils.showPicWithUrl(this, view, url, R.drawable.tital_headpic);
	}

	/**
	 * 消息弹幕
	 */
	private TCInputTextMsgDialog mInputTextMsgDialog;

	/**
	 * With danmaku off, the text is only kept in the chat box and nothing is sent. With it on, the
	 * box is cleared, empty text is dropped, and text over 8000 UTF-8 bytes is refused; for
	 * example, 3000 Chinese characters take 9000 bytes and are rejected. Accepted text is echoed
	 * into the local list before it is sent to the room.
	 */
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
				if (msg.getBytes("utf8").length > 8000) {
					Toast.makeText(this, R.string.input_too_much_content,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			// 发送消息
			TCChatEntity entity = new TCChatEntity();
			entity.setSenderName(getString(R.string.my_colon));
			entity.setContext(msg);
			entity.setType(0);
			notifyMsg(entity);
			mTCChatRoomMgr.sendTextMessage(msg);
		}
	}

	/**
	 * Non-forced: nothing stops until the user confirms, and cancelling keeps the live running.
	 * Forced: the push and room end at once, and the dialog only acknowledges before finishing;
	 * onPushEvent uses this for event -1307.
	 */
	public void showComfirmDialog(String msg, final Boolean isforce) {
		if (!isforce) {
			ShowUtils.showNormalDialog(this, msg, false,new ShowUtils.ConfirmBackCall() {

				@Override
				public void confirmOperation() {
					// Any exception during teardown is caught and logged so it cannot crash the
					// dialog callback.
					try {
						stopPublish();
						quitRoom();
						XzbLivePulisherActivity.this.finish();
					} catch (Exception e) {
						Log.e("TAG", "confirmOperation: ");
					}
				}
			});
		} else {
			stopPublish();
			quitRoom();
			ShowUtils.showNormalDialog(this, msg, true,new ShowUtils.ConfirmBackCall() {
				@Override
				public void confirmOperation() {
					XzbLivePulisherActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Deletes the chat group and reports live status 1 for mUserId; status 0 is reported when the
	 * push starts (event 1002).
	 */
	public void quitRoom() {
		mTCChatRoomMgr.deleteGroup();
		mTCPusherMgr.changeLiveStatus(mUserId, 1);
	}

	/**
	 * Shows the tip and schedules a 5000 ms hide only when it is not already shown, so repeated
	 * 1101 events while it is visible do not stack timers.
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
	 * Back never leaves directly; it asks for confirmation to end the live.
	 */
	public void onBackPressed() {
		showComfirmDialog(
				getString(R.string.confirm_end_live), false);
	}

	protected void onResume() {
		super.onResume();

		if (mDanmuMgr != null) {
			mDanmuMgr.resume();
		}

		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onResume();
		}

		// Resumes only when the pause came from onStop with the camera on; with the camera off,
		// mPasuing stays true so the push remains paused.
		if (mPasuing) {
			if (isOpenCamera) {
				if (mTXLivePusher != null) {
					mTXLivePusher.resumePusher();
				}
				mPasuing = false;
			}
		}

		if (mTXLivePusher != null) {
			mTXLivePusher.resumeBGM();
		}

		if (mSharedNotPublished) {
			startPublish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDanmuMgr != null) {
			mDanmuMgr.pause();
		}

	}

	/**
	 * Pausing here makes the pusher send its pause image in place of video and audio while the app
	 * is in the background.
	 */
	protected void onStop() {
		super.onStop();
		mPasuing = true;
		if (mTXLivePusher != null) {
			mTXLivePusher.pausePusher();
		}

	}

	/**
	 * Cancels the top-bar timer first, then releases the danmaku, the video view, the chat
	 * listener, the push, the phone listener, the wake lock and the file dialog.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}

		if (mDanmuMgr != null) {
			mDanmuMgr.destroy();
			mDanmuMgr = null;
		}

		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onDestroy();
		}

		if (mTCChatRoomMgr != null) {
			mTCChatRoomMgr.removeMsgListener();
		}

		if (mTCPusherMgr != null) {
			// Runs even after the confirm dialog already called stopPublish; the null checks
			// described on stopPublish keep the second call from repeating work.
			stopPublish();
			mTCPusherMgr.setPusherListener(null);
		}
		if (mPhoneListener != null) {
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (m_wklk != null && m_wklk.isHeld()) {
			m_wklk.release();
		}

		if (mFileUploadDialog != null) {
			mFileUploadDialog.dismiss();
			mFileUploadDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each dialog is built on the first tap and reused, so the arguments it captures
		// (courseId, courseNumber, isOpenCamera and so on) are the values at that first tap.
		switch (v.getId()) {
			case R.id.tv_chat:
				xzbLivePushUtil.showInputMsgDialog(this, screen,mInputTextMsgDialog);
				break;

			case R.id.iv_port_more:
				if (liveMoreDialog == null) {
					liveMoreDialog = new LiveMoreDialog(this, false, isOpenCamera, isPrtart);
				}
				liveMoreDialog.show();
				break;

			case R.id.live_head_rl:
				if (teacherInfoDialog == null) {
					teacherInfoDialog = new LiveTeacherInfoDialog(this,
							mHeadPicUrl, mNickName,
							SharedPreferencesUtil.getInstance().spGetString(
									"channelName", ""), courseNumber,
							"1".equals(screen));
				}
				teacherInfoDialog.show();
				break;

			case R.id.iv_port_share:
				if (liveShareDialog == null) {
					liveShareDialog = new LiveShareDialog(this, courseId,
							mTitle, mUserId, imageUrl, "0",
							"1".equals(screen), UserStateUtil.getUserMobile());
				}
				liveShareDialog.show();
				break;

			case R.id.iv_file:
				if (mFileUploadDialog == null) {
					mFileUploadDialog =
							new FileUploadDialog(XzbLivePulisherActivity.this,true,courseId,mTitle,isPrtart);
				}
				// Data is fetched only when the dialog is newly shown, not while it is already
				// open.
				if (!mFileUploadDialog.isShowing()) {
					mFileUploadDialog.show();
					mFileUploadDialog.getFileData();
				}
				break;
			case R.id.iv_port_back:
				showComfirmDialog(
						getString(R.string.confirm_end_live),
						false);
				break;
			case R.id.rl_port_root:
				// Stops any slide still running so the new animation starts from a known state.
				mLlHideTop.clearAnimation();

				// Showing the bar schedules an auto-hide after 3000 ms; hiding it by tap cancels
				// that pending message.
				if(isShowing){
					isShowing=false;
					handler.removeCallbacksAndMessages(null);
				}else{
					isShowing=true;
					Message handlerMessage = new Message();
					handlerMessage.what = 0;
					handler.sendMessageDelayed(handlerMessage, 3000);
				}

				mLlHideTop.startAnimation(isShowing ? slide_in_top : slide_out_top);
				mLlHideTop.setVisibility(isShowing ? View.VISIBLE : View.GONE);
				rl_head.setVisibility(isShowing ? View.GONE : View.VISIBLE);
				re_schoolmate.setVisibility(isShowing ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
		}

	}

	/**
	 * Mic toggling is delegated to XzbLivePushUtil with the shared AudioManager.
	 */
	public void openOrColseMic(View view) {
		xzbLivePushUtil.openOrColseMic(this, view, audioManager);
	}

	/**
	 * The top compound drawable (index 1) holds the state: level 0 means the camera is on. Tapping
	 * at level 0 sets level 1 and pauses the push; tapping at level 1 sets level 0 and resumes it,
	 * but only if it was paused.
	 */
	public void openOrColseCamera(View view) {
		TextView cb = (TextView) view;
		if (cb != null) {
			final Drawable drawable = cb.getCompoundDrawables()[1];
			if (drawable.getLevel() == 0) {
				drawable.setLevel(1);
				mPasuing = true;
				if (mTXLivePusher != null) {
					mTXLivePusher.pausePusher();
				}
				isOpenCamera = false;
			} else {
				drawable.setLevel(0);
				isOpenCamera = true;
				if (mTXCloudVideoView != null) {
					mTXCloudVideoView.onResume();
				}
				if (mPasuing) {
					mPasuing = false;
					if (mTXLivePusher != null) {
						mTXLivePusher.resumePusher();
					}
				}
				if (mTXLivePusher != null) {
					mTXLivePusher.resumeBGM();
				}

				if (mSharedNotPublished) {
					startPublish();
				}

			}
		}
	}

	/**
	 * Does nothing without camera permission or before the pusher exists; mirroring follows
	 * isFront, so only the front camera is mirrored.
	 */
	public void changePublishCamera() {
		if (xzbLivePushUtil.checkCameraPermission(this)) {
			if (mTXLivePusher != null) {
				mTXLivePusher.switchCamera();
				isFront = !isFront;
				mTXLivePusher.setMirror(isFront);
			}
		}
	}

	/**
	 * Only flips the top drawable between levels 0 and 1 and sets it again so the view redraws;
	 * nothing else changes.
	 */
	public void setBanStatus(View view) {
		TextView cb = (TextView) view;
		if (cb != null) {
			final Drawable drawable = cb.getCompoundDrawables()[1];
			if (drawable.getLevel() == 0) {
				drawable.setLevel(1);
			} else {
				drawable.setLevel(0);
			}
			cb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
					null);
		}
	}

	@Override
	protected void showErrorAndQuit(String errorMsg) {
		mTXCloudVideoView.onPause();
		stopPublish();
		quitRoom();
		super.showErrorAndQuit(errorMsg);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	//
	// 推流事件回调
	//
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onPushEvent(int event, Bundle param) {
		// Feeds every event into the video view's log overlay.
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setLogText(null, param, event);
		}

		// Negative events are errors. -1307 takes the forced dialog, camera and mic failures quit
		// with an error, and any other error shows EVT_MSG, reports status 1 and finishes;
		// finishing reaches onDestroy, which calls stopPublish.
		if (event < 0) {
			if (event == -1307) {
				// 网络断开
				showComfirmDialog(
						getString(R.string.net_exception),
						true);
			} else if(event == -1301) {
				// 打开摄像头失败
				showErrorAndQuit(getString(R.string.no_crame_permissions));
			} else if(event == -1302 || event == -1311) {
				// 麦克风不可用
				String msg = param.getString("EVT_MSG");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				showErrorAndQuit(getString(R.string.no_micro_permissions));
			} else {
				String msg = param.getString("EVT_MSG");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				mTXCloudVideoView.onPause();
				TCPusherMgr.getInstance().changeLiveStatus(mUserId, 1);
				finish();
			}
		}

		if (event == 1103) {
			// 硬编码失败
			Log.d(TAG, getString(R.string.no_support_hard_coding));
			// Falls back to resolution 0, bitrate 700 and software encoding, then applies the
			// config again so the running pusher uses it.
			mTXPushConfig.setVideoResolution(0);
			mTXPushConfig.setVideoBitrate(700);
			mTXPushConfig.setHardwareAcceleration(0);
			// 设置软件编码
			mTXPushConfig.setHardwareAcceleration(0);
			mTXPushConfig.enableHighResolutionCaptureMode(false);
			mTXLivePusher.setConfig(mTXPushConfig);
		} else if (event == 1101) {
			// 网络繁忙
			showNetBusyTips();
		}

		// 推流开始
		if (event == 1002 && !hasSysNotify) {
			// Reports live status 0, the counterpart of the status 1 that quitRoom sends.
			TCPusherMgr.getInstance().changeLiveStatus(mUserId, 0);

			TCChatEntity entity = new TCChatEntity();
			entity.setSenderName(getString(R.string.system_tip));
			entity.setContext(getString(R.string.wellcome_to)
					+ teacherName.getText()
					+ getString(R.string.live_warning));
			entity.setType(0);
			notifyMsg(entity);

			hasSysNotify = true;
		}
	}

	@Override
	public void onNetStatus(Bundle status) {
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.setLogText(status, null, 0);
		}
		if (mTXLivePusher != null) {
			if (!isPrtart) {
				mTXLivePusher.setRenderRotation(0);
			} else {
				mTXLivePusher.setRenderRotation(0);
			}
		}

	}

	/**
	 * Posts to mHandler, so the list and adapter are changed only on the thread that created
	 * mHandler, even when chat callbacks arrive elsewhere. When the list passes 1000 entries, the
	 * oldest are dropped down to 900 before adding; for example, 1001 entries become 900, then
	 * 901.
	 */
	final void notifyMsg(final TCChatEntity entity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mArrayListChatEntity.size() > 1000) {
					while (mArrayListChatEntity.size() > 900) {
						mArrayListChatEntity.remove(0);
					}
				}

				mArrayListChatEntity.add(entity);
				mChatMsgListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 返回值支持 创建直播间,push_url 获取推流地址,push_url
	 */
	@Override
	public void onGetPusherUrl(int errorId, String groupID, String playPushurl,
							   String errorMsg) {
		if (errorId == 0) {
			mPushUrl = playPushurl;
			mGroupId = groupID;

			startPublish();
		} else {
			if (groupID == null) {
				showErrorAndQuit("创建直播房间失败,Error:");
			} else {
				showErrorAndQuit("拉取直播推流地址失败,Error:");
			}
		}
	}

	@Override
	public void onChangeLiveStatus(int errorId) {
		Log.d(TAG, "onChangeLiveStatus:" + errorId);
	}

	@Override
	public void onJoinGroupCallback(int error, String errorInfo) {
		if (error == 0) {
			Log.d(TAG, "onJoin group success" + errorInfo);
			mTCPusherMgr.getPusherUrl(mUserId, errorInfo, mTitle, mCoverPicUrl,
					mNickName, mHeadPicUrl, mLocation);
		} else if (1265 == error) {
			TXLog.d(TAG, "onJoin group failed" + errorInfo);
			TCLoginMgr.getInstance().logout();
			showErrorAndQuit("您的帐号已在其它地方登录");
		} else {
			TXLog.d(TAG, "onJoin group failed" + errorInfo);
			showErrorAndQuit(getString(R.string.join_live_fail_msg));
		}
	}

	@Override
	public void onSendMsgCallback(int errorId, TIMMessage msg) {
		if (msg != null) {
			if (errorId == 0) {
				TIMElemType elemType = msg.getElement(0).getType();
				if (elemType == TIMElemType.Text) {
					Log.d(TAG, "onSendTextMsgsuccess:" + errorId);
				} else if (elemType == TIMElemType.Custom) {
					Log.d(TAG, "onSendCustomMsgsuccess:" + errorId);
				}
			} else {
				Log.d(TAG, "onSendMsgfail:" + errorId + " msg:" + msg.getMsgId());
			}
		}
	}


	@Override
	public void onReceiveMsg(int msgType, final TCSimpleUserInfo user,
			final String param) {
		switch (msgType) {
		case 1:
			// 文本消息
			xzbLivePushUtil.handleTextMsg(user, param,new MessageRefresh() {

				@Override
				public void updateData(TCChatEntity entity) {
					notifyMsg(entity);
				}
			});
			break;
		case 2:
			// 成员加入
			utilLiveMemberList.refreshData(user);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGroupDelete() {

	}

	@Override
	public void triggerSearch(String data, Bundle bundle) {
		super.triggerSearch(data, bundle);
	}

	@Override
	public boolean  dispatchTouchEvent(MotionEvent event) {
		if (null != mAudioCtrl && mAudioCtrl.getVisibility() != View.GONE) {
			if (event.getRawY() < mAudioCtrl.getTop()) {
				mAudioCtrl.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 234
				|| requestCode == 233) {
			// 选择文件
			mFileUploadDialog.onChooseFileResume(requestCode, resultCode, data);
		} else {
			if (resultCode == Activity.RESULT_OK) {
				// 选择背景音乐
				if (requestCode == 1) {
					if (data == null) {
						Log.e(TAG, "null data");
					} else {
						Uri uri = data.getData();
						if (mAudioCtrl != null) {
							mAudioCtrl.processActivityResult(uri);
						} else {
							Log.e(TAG, "NULL Pointer! Get Music Failed");
						}
					}
				}
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Before the course exists this goes through startPublish, which creates it with creatLive;
		// afterwards (a camera switch also asks with code 100) startPublishImpl only restarts the
		// push. Publishing starts only when every entry in grantResults is granted; a single denial
		// returns without doing anything.
		switch (requestCode) {
			case 100:
				for (int index : grantResults) {
					if (index != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				if (orderLiveBean == null) {
					startPublish();
				} else {
					startPublishImpl();
				}
				break;
			default:
				break;
		}
	}
}
