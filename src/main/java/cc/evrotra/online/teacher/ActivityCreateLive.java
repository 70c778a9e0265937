/*
 * Collects a live session's cover picture, title, optional price and start time, submits them to
 * the server and then joins the live room, shows a booking message or shares the session. Taps
 * arrive in onClick; the start button runs startLive, which validates the form and hands off to
 * creatLiveHome. creatLiveHome sets type from the chosen time, asks for camera and audio
 * permission, and sends the request. A successful response is kept in mBeanLiveCreate, which
 * shareLive and joinBukaLive both read. hasClick blocks repeated submits, userChangedDataMap holds
 * the picked picture path under "live", and isShare tells onResume to join the room after a share.
 */
package cc.evrotra.online.teacher;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.bukalive.interfaces.JoinSuccessCallBack;
import cc.evrotra.online.bukalive.utils.JoinBukaLiveUtil;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.function.RegistLawActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanLiveCreate;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.utils.WeixinQQUtil;
import cc.evrotra.online.view.wheelview.MyAlertDialog;
import cc.evrotra.online.view.wheelview.ScreenInfo;
import cc.evrotra.online.view.wheelview.WheelMain;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.Calendar;
import java.util.HashMap;

public class ActivityCreateLive extends BaseActivity {

	/**
	 * Set only in onSuccess; shareLive and joinBukaLive read its entity fields, so they may run
	 * only after a successful create.
	 */
	BeanLiveCreate mBeanLiveCreate;

	/**
	 * Stays null until a picture is picked, so startLive reads null as "no picture yet"; the
	 * "live" entry feeds the upload, the share image and the room join.
	 */
	HashMap<String, String> userChangedDataMap;

	ImageView ivLivePic;
	EditText etTitle;
	private EditText etPrice;
	TextView tvliveTime;
	private Button btnStart;
	private TextView tvLaw;
	private CheckBox cb;
	private ImageView ivClose;

	private ImageChooseUtil imageChooseUtil;

	Bitmap headBitmap;
	String picPath;
	String time;
	String type;

	MyAlertDialog dialog;
	WheelMain wheelMain;

	/**
	 * Set just before creatLiveHome and reset on server failure, request failure or permission
	 * refusal; it stays true after success, so later taps only show the waiting message.
	 */
	boolean hasClick;


	private RadioGroup rgShare;
	private RadioButton rb_weibo;
	private RadioButton rb_weixin;
	private RadioButton rb_qq;
	private RadioButton rb_quan;

	//以下常量标示是否分享及分享方式
	private final int NO_SHARE = -1;
	/**
	 * These four values double as child indexes into rgShare through getChildAt, so they must
	 * match the order of the radio buttons in the layout; NO_SHARE is never used as an index.
	 */
	private final int WEIBO_SHARE = 1;
	private final int WEIXIN_SHARE = 2;
	private final int QQ_SHARE = 3;
	private final int QUAN_SHARE = 0;

	int shareType;//保存选中的分享方式
	/**
	 * Set by shareLive so that onResume, reached when the user comes back from the sharing app,
	 * can join the room.
	 */
	private boolean isShare;
	/**
	 * Server codes for the session kind; shareLive and onResume compare type with the literal "1",
	 * the same value as LIVE_AT_ONCE.
	 */
	private final String LIVE_ORDER = "2";
	private final String LIVE_AT_ONCE = "1";

	/**
	 * Creates the map on first use; a second call with the same key replaces the value, so picking
	 * another picture replaces the earlier path.
	 */
	final void disposeCollBackData(String key, String value) {
		if (userChangedDataMap == null) {
			userChangedDataMap = new HashMap<String, String>();
		}
		userChangedDataMap.put(key, value);
	}


	@Override
	protected void initView() {
		setContentView(R.layout.activity_create_live);
		ivLivePic = (ImageView) findViewById(R.id.iv_live_pic);
		etTitle = (EditText) findViewById(R.id.et_live_title);
		etPrice = (EditText) findViewById(R.id.et_price);
		tvliveTime = (TextView) findViewById(R.id.tv_time);
		rgShare= (RadioGroup) findViewById(R.id.rg_share);
		btnStart = (Button) findViewById(R.id.btn_start);
		tvLaw = (TextView) findViewById(R.id.tv_guiding);
		cb = (CheckBox) findViewById(R.id.cb_agree);
		ivClose = (ImageView) findViewById(R.id.iv_close);

		// startLive and creatLiveHome parse this text with the pattern "yyyy-MM-dd HH:mm", as they
		// do the text the picker writes later.
		tvliveTime.setText(StringUtil.getStringDateLong()); 

		rb_weibo= (RadioButton) findViewById(R.id.rb_weibo);
		rb_weixin= (RadioButton) findViewById(R.id.rb_weixin);
		rb_qq= (RadioButton) findViewById(R.id.rb_qq);
		rb_quan= (RadioButton) findViewById(R.id.rb_quan);
		shareType=QUAN_SHARE;
		setPricePoint(etPrice);
		// The SDK is initialised here, before shareLive asks ShareSDK for any platform.
		MobSDK.init(ActivityCreateLive.this);
		setActionBar(false);
	}

	@Override
	protected void initListener() {
		ivLivePic.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		tvliveTime.setOnClickListener(this);
		tvLaw.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		rb_weibo.setOnClickListener(this);
		rb_weixin.setOnClickListener(this);
		rb_qq.setOnClickListener(this);
		rb_quan.setOnClickListener(this);

		// The hint is cleared while the title has focus and put back when focus leaves.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					etTitle.setHint("");
					etTitle.setCursorVisible(true);
				}
				else
				{
					etTitle.setHint(context.getString(R.string.text_createlive_title));
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	boolean isShowWheel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			setWheel();
			break;
		case R.id.iv_live_pic:
			// The helper is created on the first tap and reused afterwards; onActivityResult
			// builds an identical one when the helper does not exist yet.
			if (imageChooseUtil == null) {
				imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
					@Override
					public void onCallBack(Bitmap resultBitmap, String filePath) {
						// The picked path is stored under "live" and then read back from the map
						// to show the picture.
						headBitmap = resultBitmap;
						disposeCollBackData("live", filePath);
						ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageUtils.setImage(userChangedDataMap.get("live"), ivLivePic, R.drawable.rollview_default);
					}
				}, new ForResultCallBack() {
					@Override
					public void startActivityForResult(Intent intent, int requestCode) {
						ActivityCreateLive.this.startActivityForResult(intent, requestCode);
					}
				}, TAG);
			}
			imageChooseUtil.showChooseImageDialog();
			break;
		case R.id.rb_quan:
			// Tapping the option that is already selected clears the group and sets NO_SHARE. Any
			// other option checks the child at its own index; for example, tapping rb_qq while
			// shareType is 0 checks child 3 and sets QQ_SHARE, and tapping it again clears it.
			if(shareType==QUAN_SHARE){ rgShare.clearCheck(); shareType=NO_SHARE;}else{
				rgShare.check(((RadioGroup)rgShare).getChildAt (QUAN_SHARE).getId());  shareType=QUAN_SHARE;}
			break;
		case R.id.rb_weibo:
			if(shareType==WEIBO_SHARE){ rgShare.clearCheck(); shareType=NO_SHARE;}else{
			rgShare.check(((RadioGroup)rgShare).getChildAt (WEIBO_SHARE).getId()); shareType=WEIBO_SHARE;}
			break;
		case R.id.rb_weixin:
			if(shareType==WEIXIN_SHARE){ rgShare.clearCheck(); shareType=NO_SHARE;}else{
			rgShare.check(((RadioGroup)rgShare).getChildAt (WEIXIN_SHARE).getId()); shareType=WEIXIN_SHARE;}
			break;
		case R.id.rb_qq:
			if(shareType==QQ_SHARE){ rgShare.clearCheck(); shareType=NO_SHARE;}else{
			rgShare.check(((RadioGroup)rgShare).getChildAt (QQ_SHARE).getId());shareType=QQ_SHARE;}
			break;
		case R.id.btn_start:
			if (!hasClick) {
				startLive();
			}else{
				ShowUtils.showMsg(context, "正在创建直播，请稍后~~");
			}
			break;
		case R.id.tv_guiding:
			//法律指导
			startActivity(new Intent(this, RegistLawActivity.class));
			break;
		case R.id.iv_close:
			//关闭
			finish();
			break;

		default:
			break;
		}
	}
	// 开启直播申请
	private void startLive() {
		// Checks run in order (agreement, title, time, picture), and only the first failing one
		// shows its message. The time may be up to 5 × 60 × 1000 = 300000 ms in the past.
		if (!cb.isChecked()) {
			ShowUtils.showMsg(this, "不接受服务协议不能开启直播哦");
		} else if (StringUtil.isEmpty(etTitle.getText().toString())) {
			ShowUtils.showMsg(this, "您还没有输入直播标题哦~");
		} else if (StringUtil.getLongDate(tvliveTime.getText().toString(), "yyyy-MM-dd HH:mm") < System.currentTimeMillis()-5 * 60 * 1000) {
			ShowUtils.showMsg(this, "开启直播的时间不能小于当前时间哦~");
		} else if (userChangedDataMap == null) {
			ShowUtils.showMsg(this, "给您的直播上传张图片吧~");
		} else {
			hasClick = true;
			creatLiveHome();
		}

	}

	private void creatLiveHome() {
		// A start time within five minutes either side of now counts as immediate (LIVE_AT_ONCE);
		// anything else is booked. For example, at 10:00 a choice of 10:03 gives "1" and 10:06
		// gives "2". A time exactly five minutes back passes startLive's strict check but falls to
		// the else branch here.
		if (StringUtil.getLongDate(tvliveTime.getText().toString(), "yyyy-MM-dd HH:mm") > System.currentTimeMillis()-5 * 60 * 1000) {
			if(StringUtil.getLongDate(tvliveTime.getText().toString(), "yyyy-MM-dd HH:mm")<System.currentTimeMillis()+5*60*1000)
			{type=LIVE_AT_ONCE;}else {type=LIVE_ORDER;}
		} else {
			type=LIVE_ORDER;
		}
		// An empty price field is sent as "0"; otherwise the trimmed text is sent.
		final String price=StringUtil.isEmpty(etPrice.getText().toString())?"0":etPrice.getText()
				.toString().trim();
		// The request is sent only after the permission is granted; a refusal resets hasClick so
		// the user can try again.
		requestPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionHandler() {

			@Override
			public void onGranted() {

		// ":00" adds seconds to the picked minute, so "10:30" is sent as "10:30:00".
		RequestVO requestVo = new RequestVO(ConstantsOnline.CREATE_LIVE_BUKA, context, ParamsMapUtil.createLiveHome(type, tvliveTime
				.getText().toString().trim()+":00", userChangedDataMap.get("live"),price,
				etTitle.getText().toString().trim(), null), new MyBaseParser(BeanLiveCreate.class), TAG);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack<BeanLiveCreate>() {
			@Override
			public void onSuccess(BeanLiveCreate response) {
				mBeanLiveCreate = response;
				// Boolean.valueOf gives true only for "true", ignoring case; null or any other
				// text takes the failure branch.
				if (Boolean.valueOf(mBeanLiveCreate.success)) {
					// Result code 2 is set only for booked sessions; immediate ones leave the
					// result unchanged.
					if(LIVE_ORDER.equals(type))
						ActivityCreateLive.this.setResult(2);
					// With no share chosen, an immediate live's room is joined directly.
					if(shareType==NO_SHARE) {
						if(LIVE_AT_ONCE.equals(type))
							joinBukaLive();
						else
							ShowUtils.showMsg(context,"直播课程预约成功，请在导师空间查看");
					} else {
						shareLive();
					}
				}else{
					// The server's message is shown and the button is unlocked for another
					// attempt.
					ShowUtils.showMsg(context, response.message);
					hasClick = false;
				}
			}

			@Override
			public void onFail() {
				ShowUtils.showMsg(context, "创建失败,请稍后重试");
				hasClick = false;
			}
		});
			}

			@Override
			public void onDenied() {
				ShowUtils.showMsgOnUi(ActivityCreateLive.this,"请打开相关权限，否则将无法直播");
				hasClick = false;
			}

			@Override
			public boolean onNeverAsk() {
				ShowUtils.showMsgOnUi(ActivityCreateLive.this,"请打开相关权限，否则将无法直播");
				hasClick = false;
				return true;
			}
		});
	}

	/**
	 * The link is SHAR_LIVE plus courseId, "/" and the user id, and the text joins the title with
	 * the user name. Each case first checks that the matching client is installed. When it is
	 * missing, an immediate session joins its room directly; Weibo also shows a no-client message,
	 * and Moments shows the booking message for booked sessions.
	 */
	final void shareLive(){
		String userId = UserStateUtil.getUserId();

		String webUrl = ConstantsOnline.SHAR_LIVE+ mBeanLiveCreate.entity.courseId +"/"+userId;
		String site = OnlineApp.myApp.context.getString(R.string.app_name);
		String text ="直播: "+etTitle.getText().toString()+"\n导师: "+ UserStateUtil.getUserName();
		Platform.ShareParams sp;
		Platform weixin_circle;
		// Set before the switch, so it is true even when no share dialog opens.
		isShare=true;
		switch (shareType){
			case WEIBO_SHARE:
				if (WeixinQQUtil.isSinaWeiBoAvilible(context)) {
					sp = new Platform.ShareParams();
					sp.setTitle(etTitle.getText().toString());
					sp.setText(text);
					// Every case builds the image URL from the same fixed prefix plus the stored
					// "live" value.
					sp.setImageUrl("http://static.example"+userChangedDataMap.get("live"));
					sp.setTitleUrl(webUrl);
					Platform sinaWeibo =ShareSDK.getPlatform(SinaWeibo.NAME);
					sinaWeibo.share(sp);
				} else {
					ShowUtils.showMsg(context, context.getString(R.string.no_sina_client));
					if("1".equals(type))  joinBukaLive();
				}
				break;
			case WEIXIN_SHARE:
				if (WeixinQQUtil.isWeixinAvilible(context)) {
					sp = new Platform.ShareParams();
					sp.setTitle(etTitle.getText().toString());
					sp.setImageUrl("http://static.example"+userChangedDataMap.get("live"));
					sp.setText (text);  //分享内容
					sp.setUrl(webUrl);	//分享链接
					sp.setSite(site);
					// The WeChat and Moments cases share the link as a web page through setUrl,
					// while the Weibo and QQ cases pass it through setTitleUrl.
					sp.setShareType (Platform.SHARE_WEBPAGE);
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.share(sp);
				}else {
					if("1".equals(type)) joinBukaLive();
				}
				break;
			case QQ_SHARE:
				if (WeixinQQUtil.isQQClientAvailable(context)) {
					sp = new Platform.ShareParams();
					sp.setTitle(etTitle.getText().toString());
					sp.setImageUrl("http://static.example"+userChangedDataMap.get("live"));
					sp.setText(text);
					sp.setTitleUrl(webUrl);
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					qq.share(sp);
				} else{
					if("1".equals(type))joinBukaLive();
				}
				break;

			case QUAN_SHARE:
				if (WeixinQQUtil.isWeixinAvilible(context)) {
					sp = new Platform.ShareParams();
					sp.setTitle(etTitle.getText().toString());
					sp.setImageUrl("http://static.example"+userChangedDataMap.get("live"));
					sp.setText(text);
					sp.setUrl(webUrl);
					sp.setSite(site);
					sp.setShareType (Platform.SHARE_WEBPAGE);
					weixin_circle = ShareSDK.getPlatform(WechatMoments.NAME);
					weixin_circle.share(sp);
				}else{
					if("1".equals(type))
				joinBukaLive();
					else
						ShowUtils.showMsg(context,"直播课程预约成功，请在导师空间查看");
				}
				break;
			default:
				break;

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only shareLive sets isShare, so resumes before a share never join a room.
		if(isShare){
			if("1".equals(type))joinBukaLive();
		}
	}

	/**
	 * Each tap builds a new picker that starts at the current time. Calendar.MONTH is zero-based
	 * (January is 0) and is passed on unchanged. Save copies wheelMain.getTime() into tvliveTime,
	 * which is parsed later.
	 */
	private void setWheel() {

		View timeView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timeView, true, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		dialog = new MyAlertDialog(this)
				.builder()
				.setView(timeView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isShowWheel = !isShowWheel;
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				time = wheelMain.getTime();
				tvliveTime.setText(time);
				isShowWheel = !isShowWheel;
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// The dialog is anchored to the bottom of the screen and uses the given animation style.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mydatadialogstyle); // 添加动画
		isShowWheel = !isShowWheel;
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the helper does not exist yet, it is created here before this result is passed to
		// it.
		if (imageChooseUtil == null) {
			imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
				@Override
				public void onCallBack(Bitmap resultBitmap, String filePath) {
					headBitmap = resultBitmap;
					disposeCollBackData("live", filePath);
					ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageUtils.setImage(userChangedDataMap.get("live"), ivLivePic, R.drawable.rollview_default);
				}
			}, new ForResultCallBack() {
				@Override
				public void startActivityForResult(Intent intent, int requestCode) {
					ActivityCreateLive.this.startActivityForResult(intent, requestCode);
				}
			}, TAG);
		}
		// The result is passed to the helper before the base class handles it.
		imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//限制只可以输入2位小数点，第一位不可为小数点
	private void setPricePoint(final EditText editText){
		// Each setText call fires this watcher again; the rewritten text already passes every
		// rule, so it does not repeat.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {

					// Cuts everything past two decimals: for "12.345" the dot is at index 2, and 6
					// − 1 − 2 = 3 > 2, so the text becomes subSequence(0, 5), which is "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {

						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);

						editText.setText(s);

						editText.setSelection(s.length());

					}
				}

				// substring(0) is the whole trimmed text, so this matches only a lone "."; it
				// becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {

					s = "0" + s;

					editText.setText(s);

					editText.setSelection(2);
				}

				// A leading zero must be followed by a dot: "05" is cut back to "0" with the
				// cursor at 1, while "0.5" is left alone.
				if (s.toString().startsWith("0")

						&& s.toString().trim().length() > 1) {

					if (!s.toString().substring(1, 2).equals(".")) {

						editText.setText(s.subSequence(0, 1));

						editText.setSelection(1);

						return;

					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	//-------------------------------------------------------------------------------------------------
	
	final void joinBukaLive(){
		// The callback is registered before joining, and it closes this screen whether the join
		// succeeds or fails.
		JoinBukaLiveUtil.setJoinSuccessCallBack(new JoinSuccessCallBack() {
			@Override
			public void joinSuccess() {
				finish();
			}

			@Override
			public void joinFail() {
				finish();
			}
		});

		// Arguments come from the stored create response, the picked picture path, the trimmed
		// title and the current user id, so this must run only after mBeanLiveCreate is set.
		JoinBukaLiveUtil.joinBukaLive(ActivityCreateLive.this, "1",
				mBeanLiveCreate.entity.liveRoomNumber,
				mBeanLiveCreate.entity.courseId,
				userChangedDataMap.get("live"), etTitle.getText().toString().trim(),
				mBeanLiveCreate.entity.teacherName,
				mBeanLiveCreate.entity.teacherIntro,
				UserStateUtil.getUserId()
		);
	}

}
