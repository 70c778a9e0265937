/*
 * Course introduction screen for a live course: it loads the course, builds the intro tabs and
 * share sheet, and when the user studies it checks purchase state and joins the live room. Network
 * callbacks only store the parsed bean in a field and post a message code, and the shared handler
 * does all screen work on its own thread. Message 0 is posted by initData, message 5 by buyOrNot,
 * and messages 3 and 4 by handleFreeLiveVideoRegisiter. isok, isfree and liveStatus are kept as
 * strings, filled by those messages and read later by click handlers and skipHome. The order is
 * initTitle for courseId, then initData, then the study button.
 */
package cc.evrotra.online.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.VideoToolbarTabsBaseActivity;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.live.bean.BeanLiveFreeRegisiter;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.IntroduceCourseFragment;
import cc.evrotra.online.upuniversity.IntroduceOutlineFragment;
import cc.evrotra.online.upuniversity.IntroduceSchoolmateFragment;
import cc.evrotra.online.upuniversity.IntroduceTheacherFragment;
import cc.evrotra.online.upuniversity.IntroduceValueFragment;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.PreferencesObjectUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程介绍页在线直播部分
 */
public class ActivityTelecastApplay extends VideoToolbarTabsBaseActivity {

    /**
     * Request code matched in onActivityResult for the result that carries the updated
     * "iscollected" flag.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Held as the server's string and tested with Boolean.valueOf, so only "true" (any case)
     * counts as collected; null or any other text is treated as not collected.
     */
    String iscollected;
    Button bt_study;
    Button bt_represent;
    /**
     * Both start null and are read with Boolean.valueOf, so they mean false until message 0 or
     * message 5 fills them; isok is also forced by messages 3 and 4.
     */
    String isok = null, isfree = null;
    String courseId, courseName, courseLogo, teacherName, lessontimes;
    String introVideoId;
    /**
     * Built in message 0; stays null until the course has loaded, which is why the share paths
     * check it before calling show.
     */
    OnekeyShare oks;
    /**
     * Set when the user confirms the purchase dialog, so that the next onResume reloads the course
     * and picks up the new purchase state, then cleared there.
     */
    boolean isBuyGo;
    CourseIntroduceBean mCourseIntroduceBean;
    BeanLiveStudy mBeanLiveStudy;
    /**
     * Created during field initialisation, so it binds to the thread that constructs the activity
     * and handleMessage runs there whatever thread delivers the network callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 handles the course fetched by initData; mCourseIntroduceBean was
                    // assigned just before the post, so it is non-null here.
                    String success = mCourseIntroduceBean.getSuccess();

                    if ("true".equals(success)) {
                        introVideoId = mCourseIntroduceBean.getEntity().getCourse().getFreeurl();
                        courseName = mCourseIntroduceBean.getEntity().getCourse().getName();
                        courseLogo = mCourseIntroduceBean.getEntity().getCourse().getCourseLogo();
                        List<CourseIntroduceBean.Entity.Course.TeacherItem> introTeachers = mCourseIntroduceBean.getEntity().getCourse().getTeacherList();
                        // Only the first teacher is used for the share text; an empty or null list
                        // gives an empty name rather than a failure.
                        teacherName = (introTeachers != null && introTeachers.size() > 0) ? introTeachers.get(0).getName() : "";
                        lessontimes = mCourseIntroduceBean.getEntity().getCourse().getLessontimes();
                        isok = mCourseIntroduceBean.getEntity().getIsok();
                        String videoType = mCourseIntroduceBean.getEntity().getCourse().getVideotype();

                        // Publishes the playback context through shared preferences for the video
                        // base class; kpointId is cleared so playback starts from the course's
                        // free URL instead of a chapter.
                        SharedPreferencesUtil.getInstance().editPutString("currentStudyUrl", introVideoId);
                        SharedPreferencesUtil.getInstance().editPutString("kpointId", "");
                        SharedPreferencesUtil.getInstance().editPutString("courseId", courseId);
                        SharedPreferencesUtil.getInstance().editPutString("videoType", videoType);
                        SharedPreferencesUtil.getInstance().editPutString("secretUid", mCourseIntroduceBean.getEntity().getSecretUid());
                        // The video title is set before autoPlay so the player starts with the
                        // course name already in place.
                        initVideoData(courseName);
                        autoPlay();
                        iscollected = mCourseIntroduceBean.getEntity().getIscollected();
                        // Replaces the placeholder icon installed in initTitle; passing a null
                        // listener here appears to keep the click handler from initTitle, since
                        // its iscollected check still drives the toast.
                        if (Boolean.valueOf(iscollected)) {
                            setRightButton(R.drawable.collected_addbg, null);
                        } else {
                            setRightButton(R.drawable.uncollected_addbg, null);
                        }

                        isfree = mCourseIntroduceBean.getEntity().getIsfree();
                        // Share type 3 with a summary of the form 类型/导师/时长, e.g. teacher "Li" and
                        // lessontimes "90" produce a duration line of 90分钟.
                        oks = ShareUtil.getInstance().showShare(3, courseId, courseName, courseLogo,
                                Boolean.valueOf(isok).booleanValue(), null,
                                "类型: 精品直播\n" + "导师: " + teacherName + "\n时长: " + lessontimes + "分钟");

                        // Tabs are built only now because setupViewPager dereferences
                        // mCourseIntroduceBean's entity and course.
                        initTabsViewPager();
                        // The loading dialog from initTitle is dismissed only on this success
                        // branch; on a failed response it stays up until the back key closes it.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    } else {
                        // A non-"true" success flag shows the server's message and leaves every
                        // field from this message unchanged.
                        ShowUtils.showMsg(ActivityTelecastApplay.this, mCourseIntroduceBean.getMessage());
                    }
                    break;
                // Message 3 follows a successful free registration: the user now has access, so
                // isok becomes "true" and the flow goes straight to joining.
                case 3:
                    ShowUtils.showMsg(context, "预约成功！");
                    isok = "true";
                    skipHome();
                    break;
                // Message 4 follows a failed free registration; the server message has already
                // been shown by the callback.
                case 4:
                    isok = "false";
                    break;
                // Message 5 is posted by buyOrNot only when the bean and its entity are non-null,
                // and it decides whether the study button joins, registers or asks for payment.
                case 5:
                    String success2 = mBeanLiveStudy.getSuccess();
                    if ("true".equals(success2)) {
                        isok = mBeanLiveStudy.getEntity().getIsok();
                        String liveTime = mBeanLiveStudy.getEntity().getLiveTime();
                        liveStatus = mBeanLiveStudy.getEntity().getLiveStatus();

                        // isfree comes from message 0 rather than this response, so pressing study
                        // before the course has loaded ends here with the network error toast.
                        if (StringUtil.isEmpty(isok) || StringUtil.isEmpty(isfree) || StringUtil.isEmpty(liveStatus)) {
                            ShowUtils.showMsg(context, "请求数据错误,请检查网络!");
                        } else {
                            // Decision table: owned goes to skipHome; not owned and free goes to
                            // free registration; not owned and paid joins only a status "3"
                            // broadcast under 300, otherwise it asks the user to buy.
                            if (!Boolean.valueOf(isok)) {
                                // 直播免费
                                if (Boolean.valueOf(isfree)) {
                                    handleFreeLiveVideoRegisiter();
                                }
                                else {
                                    // liveTime is parsed only when liveStatus is "3" because &&
                                    // short-circuits, and it must then be a decimal integer; e.g.
                                    // "120" gives 120 < 300 and joins, while "300" shows the
                                    // purchase prompt.
                                    if (liveStatus.equals("3") && Integer.valueOf(liveTime) < 300) {
                                        skipHome();
                                    } else {
                                        ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!",
                                                new ShowUtils.ConfirmBackCall() {
                                                    @Override
                                                    public void confirmOperation() {
                                                        // Raised before leaving so that onResume, on return
                                                        // from the payment screen, reruns initData and
                                                        // refreshes isok.
                                                        isBuyGo = true;
                                                        CourseIntroduceBean.Entity.Course currentCourse = mCourseIntroduceBean
                                                                .getEntity().getCourse();
                                                        UserStateUtil.turnToPayMentActivity(context, ActivityTelecastApplay.this.TAG,
                                                                courseId, currentCourse.getCourseLogo(), currentCourse.getName(),
                                                                currentCourse.getCurrentPrice(), "ROOM");
                                                    }
                                                });
                                    }
                                }
                            } else {
                                // Owned courses skip the free and payment checks; skipHome still
                                // gates on login and live status.
                                skipHome();
                            }
                        }
                        // Dismisses the dialog that buyOrNot created; the same field was
                        // reassigned there, so this is that newer dialog.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        // A failed purchase check shows the server message and leaves isok and
                        // liveStatus as they were.
                        ShowUtils.showMsg(ActivityTelecastApplay.this, mBeanLiveStudy.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }


    };
    /**
     * A new wake lock is created on every onResume and released in onPause, so each resume and
     * pause pair owns one lock.
     */
    PowerManager.WakeLock mWakeLock;
    PowerManager pManager;
    private IntroduceSchoolmateFragment introduceSchoolmateFragment;
    /**
     * Server string read by skipHome; "1" and "3" allow joining, any other value reports the
     * broadcast has not started.
     */
    String liveStatus;
    String liveRoomNumber;
    /**
     * Shared by initTitle and buyOrNot; each assignment replaces the previous dialog reference,
     * and onKeyDown dismisses whichever is current.
     */
    Dialog loadingDialog;

    /**
     * Runs before initData, because it resolves courseId which the course request is built from.
     */
    @Override
    public void initTitle() {
        loadingDialog = ShowUtils.createLoadingDialog(context, true);
        loadingDialog.show();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        // Without a "courseId" extra the screen was opened from a shared link, and the id is read
        // from the intent's data URI query instead.
        if (StringUtil.isEmpty(courseId)) {
            // 从页面分享进来 获取courseId
            Uri uri = intent.getData();
            // With neither an extra nor a URI there is no course to show; courseId becomes "" and
            // confirming the dialog closes the activity.
            if (uri == null) {
                courseId = "";
                ShowUtils.showDiaLog(context, getString(R.string.remind),
                        getString(R.string.couse_null_tip), new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() {
                                ActivityTelecastApplay.this.finish();
                            }
                        });
            } else {
                // Query parameters may be absent, giving null, which the isEmpty checks below
                // treat as empty.
                courseId = uri.getQueryParameter("courseId");
                String shareUid = uri.getQueryParameter("shareUid");
                // Share attribution is stored only when both values are present, shareUid is not
                // "0" and it differs from the logged-in user, so self-shares are not recorded.
                if (!StringUtil.isEmpty(courseId) && !StringUtil.isEmpty(shareUid)
                        && !shareUid.equals("0") && !shareUid.equals(UserStateUtil.getUserId())) {
                    SharedPreferencesUtil.getInstance().editPutString("share_courseId", courseId);
                    SharedPreferencesUtil.getInstance().editPutString("share_shareUid", shareUid);
                }
            }
        }

        // The placeholder icon and the click listener are installed here; message 0 later only
        // swaps the icon.
        setRightButton(R.drawable.uncollected_addbg, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // 收藏
                if (Boolean.valueOf(iscollected)) {
                    // Already-collected courses show a notice instead of sending a second collect
                    // request.
                    ShowUtils.showMsg(context, "您已经收藏过此课程!");
                } else {
                    // Collect type 0 for this course; on success the local flag and icon are
                    // updated without reloading the course.
                    CollectUtil.getInstance().collect(context, 0, courseId, new CollectSuccessCallBack() {

                        @Override
                        public void onCollectSuccess() {
                            ShowUtils.showMsg(context, "收藏课程成功");
                            iscollected = "true";
                            setRightButton(R.drawable.collected_addbg, null);
                        }

                        @Override
                        public void onFail() {
                            ShowUtils.showMsg(context, "收藏失败");

                        }
                    }, TAG);
                }
            }
        });
    }

    /**
     * 网络请求
     */
    @Override
    protected void initData() {
        // Cleared so that onResume does not republish a stale video URL while the new request is
        // in flight.
        introVideoId = "";
        // The request depends on courseId from initTitle; an empty courseId is still sent.
        Map<String, String> mapKc_teacherDetails = ParamsMapUtil.getLiveIntroduce(courseId);
        RequestVO requestVO = new RequestVO(ConstantsOnline.LIVE_INTRODUCE, context, mapKc_teacherDetails,
                new MyBaseParser<CourseIntroduceBean>(CourseIntroduceBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO,
                new DataCallBack<CourseIntroduceBean>() {
                    @Override
                    public void onSuccess(CourseIntroduceBean data) {
                        // Stored before posting so the handler reads this response, not a previous
                        // one.
                        mCourseIntroduceBean = data;
                        if (data.getEntity() != null) {
                            PreferencesObjectUtil.saveObject(data.getEntity().getCourse(),
                                    "IntroduceCourse", context);
                        }
                        // The course object is also persisted under "IntroduceCourse" just above,
                        // the same key used for the intro tab's bundle.
                        handler.obtainMessage(0).sendToTarget();
                    }
                });
    }

    /**
     * Returns the live-course footer and keeps its two buttons for initListener, which must run
     * after this method because it dereferences them.
     */
    @Override
    public View initBottomView() {
        // 初始化底部View(预约直播课与公共底部不一样的按钮)
        View view = View.inflate(context, R.layout.layout_courseintroduce_bottom, null);
        bt_study = (Button) view.findViewById(R.id.bt_study);
        bt_represent = (Button) view.findViewById(R.id.bt_represent);
        return view;
    }

    @Override
    protected void onResume() {
        // Republishes the course's free video URL when returning to this screen, once message 0
        // has set it.
        if (!StringUtil.isEmpty(introVideoId)) {
            SharedPreferencesUtil
                    .getInstance()
                    .editPutString(
                            "currentStudyUrl",
                            introVideoId);
        }
        // kpointId is cleared on every resume so playback never resumes a chapter from elsewhere.
        String currentKpointId = "";
        SharedPreferencesUtil.getInstance().editPutString("kpointId", currentKpointId);

        // 禁止屏幕休眠
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
        // restarts the user-activity timer on release so the screen does not turn off at once.
        mWakeLock = this.pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CCPlay");
        mWakeLock.acquire();

        // Only set by the purchase dialog, so a plain resume does not refetch the course.
        if (isBuyGo) {
            initData();
            isBuyGo = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 释放休眠
        if (mWakeLock != null) {
            // Balances the acquire in onResume; the null check covers a pause with no lock.
            mWakeLock.release();
        }
    }

    /**
     * Intentionally empty: this screen takes no action when playback starts.
     */
    @Override
    public void onMyCoursePlaySuccessCallBack() {
    }

    /**
     * Tab titles map to fragments, and LinkedHashMap insertion order fixes the tab order; requires
     * mCourseIntroduceBean with a non-null entity and course.
     */
    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // For example, a course with an outline, no value and a teacher lacking career yields 介绍,
        // 纲要, 学友, in that order.
        LinkedHashMap<String, BaseFragment> linkedHashMap = new LinkedHashMap<String, BaseFragment>();
        // LinkedHashMap 取的时候按添加顺序取


        // 课程简介
        IntroduceCourseFragment introduceCourseFragment = new IntroduceCourseFragment();
        // The intro tab is always present and receives the whole course object as a serializable
        // argument.
        introduceCourseFragment = (IntroduceCourseFragment) CommonUtil
                .addBundleSerializable(
                        introduceCourseFragment,
                        "IntroduceCourse",
                        mCourseIntroduceBean.getEntity()
                                .getCourse());
        linkedHashMap
                .put("介绍",
                        introduceCourseFragment);

        // 导师简介 不为空
        List<CourseIntroduceBean.Entity.Course.TeacherItem> teacherList = mCourseIntroduceBean
                .getEntity().getCourse().getTeacherList();
        // The teacher tab needs the first teacher to have an id, honors and career; missing any of
        // them hides the tab entirely.
        if (teacherList != null
                && teacherList.size() > 0
                && !StringUtil.isEmpty(teacherList.get(0).getId())
                && !StringUtil.isEmpty(teacherList.get(0).getHonors())
                && !StringUtil.isEmpty(teacherList.get(0).getCareer())) {
            IntroduceTheacherFragment introduceTheacherFragment = new IntroduceTheacherFragment();
            introduceTheacherFragment = (IntroduceTheacherFragment) CommonUtil
                    .addBundleSerializable(
                            introduceTheacherFragment,
                            "IntroduceTeacher",

                            teacherList.get(0));

            linkedHashMap
                    .put("导师",
                            introduceTheacherFragment);
        }

        // 课程提纲
        if (!StringUtil.isEmpty(mCourseIntroduceBean.getEntity().getCourse().getCourseOutline())) {
            // Outline and value tabs are added only when their text is non-empty, and receive the
            // text as a string argument.
            IntroduceOutlineFragment introduceOutlineFragment = new IntroduceOutlineFragment();
            introduceOutlineFragment = (IntroduceOutlineFragment) CommonUtil
                    .addBundleString(
                            introduceOutlineFragment,
                            "CourseOutLine",
                            mCourseIntroduceBean.getEntity().getCourse().getCourseOutline());

            linkedHashMap
                    .put("纲要",
                            introduceOutlineFragment);
        }

        // 课程价值
        if (!StringUtil.isEmpty(mCourseIntroduceBean.getEntity().getCourse().getValue())) {

            IntroduceValueFragment introduceValueFragment = new IntroduceValueFragment();
            introduceValueFragment = (IntroduceValueFragment) CommonUtil
                    .addBundleString(
                            introduceValueFragment,
                            "CourseValue",
                            mCourseIntroduceBean.getEntity().getCourse().getValue());

            linkedHashMap
                    .put("价值",
                            introduceValueFragment);
        }


        // The classmates tab is always last, and its reference is kept for appbar refresh toggling
        // and for onActivityResult to pass back selections.
        introduceSchoolmateFragment = (IntroduceSchoolmateFragment) CommonUtil.addBundleString(
                new IntroduceSchoolmateFragment(),
                "courseId", courseId);
        linkedHashMap.put("学友", introduceSchoolmateFragment);

        return linkedHashMap;
    }

    /**
     * The appbar reports 0 only when fully expanded; pull-to-refresh on the classmates list is
     * allowed only then, so it does not fight the collapsing header.
     */
    @Override
    public void setAppBarLayoutChanged(int verticalOffset) {
        // Any partial collapse, not just a full one, counts as closed and disables the refresh.
        if (verticalOffset == 0) {
            // 打开了appbarLayout
            if (introduceSchoolmateFragment != null) {
                introduceSchoolmateFragment.setPullRefreshEnable(true);
            }
        } else {
            // 关闭了appbarLayout
            if (introduceSchoolmateFragment != null) {
                introduceSchoolmateFragment.setPullRefreshEnable(false);
            }
        }
    }

    /**
     * 监听事件
     */
    @Override
    protected void initListener() {
        // Must run after initBottomView has assigned the buttons, or these calls fail.
        super.initListener();
        bt_study.setOnClickListener(this);
        bt_represent.setOnClickListener(this);
    }

    /**
     * The superclass handles its own views first; only the two footer buttons are handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Studying requires login; a logged-in user goes through the purchase check in
            // buyOrNot.
            case R.id.bt_study:
                if (UserStateUtil.isLogined()) {
                    buyOrNot();
                } else {
                    UserStateUtil.NotLoginDialog(context);
                }
                break;
            // Users who do not own the course get the plain share sheet; owners get a choice that
            // includes a personalised share.
            case R.id.bt_represent:
                if (UserStateUtil.isLogined()) {
                    if (!Boolean.valueOf(isok)) {
                        // 分享
                        if (oks != null) {
                            oks.show(context);
                        }
                    }
                    else {
                        // Option 0 fills the supplied intent in place with the QR picture list,
                        // course id, logo and type 4; any other option falls back to the plain
                        // share sheet.
                        ShowUtils.showShareTelecastChooseDialog(context, new ShareChoosseCallBack() {
                            @Override
                            public void onCallBack(int which, Intent intent) {
                                // 个性化
                                if (which == 0) {
                                    // The cast requires getQrPicList to return an ArrayList, since
                                    // putStringArrayListExtra accepts no other list type.
                                    intent.putStringArrayListExtra("peculiarPic", (ArrayList<String>) mCourseIntroduceBean.getEntity().getCourse().getQrPicList());
                                    intent.putExtra("courseId", courseId);
                                    intent.putExtra("courseImg", courseLogo);
                                    intent.putExtra("type", 4);
                                }
                                // 简洁分享
                                else {
                                    if (oks != null) {
                                        oks.show(context);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    UserStateUtil.NotLoginDialog(context);
                }
                break;

            default:
                break;
        }
    }

    /**
     * xzb 获取权限后进入直播
     */
    final void startRequestPermission() {
        // The live room needs phone state, storage, camera and microphone access; joining happens
        // only in onGranted.
        String permissions[] = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};

        ((BaseActivity) context).requestPermission(permissions, new PermissionHandler() {
            @Override
            public void onGranted() {
                // Called only after every requested permission is granted; no handler is supplied
                // for refusal here.
                XzbLivePlayUtil.getInstance().joinLiveCourse(ActivityTelecastApplay.this, courseId);
            }

        });
    }

    /**
     * 判断是否购买
     */
    private void buyOrNot() {
        // A fresh dialog is created per press and stored in the shared field, so message 5 or the
        // back key dismisses this one.
        loadingDialog = ShowUtils.createLoadingDialog(context, true);
        loadingDialog.show();
        RequestVO requestVO = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA, context,
                ParamsMapUtil.getLiveStudyBuka(courseId), new MyBaseParser<BeanLiveStudy>(
                BeanLiveStudy.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanLiveStudy>() {
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void onSuccess(BeanLiveStudy bean) {
                // A missing bean or entity never posts message 5; a message is shown only when the
                // bean exists and success is not "true".
                if (bean == null || bean.getEntity() == null) {
                    if (bean != null && !"true".equals(bean.getSuccess())) {
                        ShowUtils.showMsg(context, bean.getMessage());
                    }
                } else {
                    // Stored before posting so message 5 reads this response.
                    mBeanLiveStudy = bean;
                    liveRoomNumber = bean.getEntity().getLiveRoomNumber();
                    // The room number is kept alongside before handing the decision to the handler
                    // thread.
                    handler.obtainMessage(5).sendToTarget();
                }
            }
        });
    }

    /**
     * 登录后 跳转到Home(xzb)
     */
    final void skipHome() {
        // Joining requires a valid login; the failure callback does nothing, and only the success
        // path checks liveStatus.
        UserStateUtil.loginInFailuer(ActivityTelecastApplay.this, new UserStateUtil.FailureCallBack() {
                                         @Override
                                         public void onFailureCallBack() {
                                         }
                                     },
                new UserStateUtil.SuccessCallBack() {
                    @Override
                    public void onSuccessCallBack() {
                        // liveStatus was set and checked non-empty by message 5 on every path that
                        // reaches here, including the free-registration path through message 3.
                        switch (liveStatus) {
                            case "3":
                            case "1":
                                startRequestPermission();
                                break;
                            default:
                                ShowUtils.showMsg(context, "直播未开始");
                                break;
                        }
                    }
                }, TAG);
    }

    /**
     * 处理免费直播: 未注册时先注册
     */
    final void handleFreeLiveVideoRegisiter() {
        // Registers the user for this free course; the outcome is routed through the handler as
        // message 3 or 4.
        Map<String, String> mapRegisiter = ParamsMapUtil.getLiveFree(courseId);
        RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_FREELIVE, context, mapRegisiter,
                new MyBaseParser<BeanLiveFreeRegisiter>(BeanLiveFreeRegisiter.class), TAG);
        NetUtil.getInstance().requestData(requestVO,
                new DataCallBack<BeanLiveFreeRegisiter>() {
                    @Override
                    public void onSuccess(BeanLiveFreeRegisiter regisiter) {
                        // Boolean.valueOf makes any success value other than "true" a failure,
                        // which posts message 4.
                        if (Boolean.valueOf(regisiter.getSuccess())) {
                            handler.obtainMessage(3).sendToTarget();
                        } else {
                            ShowUtils.showMsg(context,
                                    regisiter.getMessage());
                            handler.obtainMessage(4).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Results are matched on several codes: the collect flag by request and result code, the
     * classmates filters by result code alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 for REQUEST_CODE carries the collected state as the string "iscollected",
        // and the icon is updated to match.
        if (data != null && requestCode == REQUEST_CODE && resultCode == 1) {
            iscollected = data.getExtras().getString("iscollected");
            if (Boolean.valueOf(iscollected)) {
                setRightButton(R.drawable.collected_addbg, null);
            } else {
                setRightButton(R.drawable.uncollected_addbg, null);
            }
        }
        if (data != null) {
            // Result code 16 carries an industry id and name for the classmates filter;
            // introduceSchoolmateFragment must already exist, i.e. setupViewPager has run.
            if (resultCode == 16) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String id = bundle.getString("industry");
                    String name = bundle.getString("industryname");
                    introduceSchoolmateFragment.setIndustry(name, id);
                }
            }
            // Result code 0 carries a city name and id for the classmates filter; 0 is also
            // Activity.RESULT_CANCELED, and this check ignores requestCode.
            if (resultCode == 0) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String name = bundle.getString("text");
                    String id = bundle.getString("id");
                    introduceSchoolmateFragment.setOthercity(name, id);
                }
            }
        }
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open loading dialog, or otherwise an open list dialog, before the screen
        // can be left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super means the framework never tracks this back press, so
            // the activity stays open and only the dialog closes.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                return false;
            } else if (ShowUtils.isShowingListDialog()) {
                ShowUtils.disMissListDialog();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
