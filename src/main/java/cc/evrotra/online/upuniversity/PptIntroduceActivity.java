/*
 * Loads one course's introduction from the server and builds the toolbar, tabbed pages and bottom
 * buttons from it. initTitle shows a loading dialog and reads the course id, either from the
 * intent extra or, when opened through a link, from the link's query. initData then requests the
 * course using that id. The response is stored in mCourseIntroduceBean and passed to a Handler,
 * which fills the course fields, the collect icon and the share panel, and then builds the tabs.
 * setupViewPager and the study and share buttons read the same bean and fields, so those parts
 * depend on a successful response having arrived.
 */
package cc.evrotra.online.upuniversity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.WebviewToolbarTabsBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean.Entity.Course.TeacherItem;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PptIntroduceActivity extends WebviewToolbarTabsBaseActivity {

    private Button bt_study;
    private Button bt_represent;
    /**
     * Used both as the request code when starting PptStudyActivity and as the result code that
     * onActivityResult expects back from it.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Kept as a string and read with Boolean.valueOf, so only a case-insensitive "true" counts as
     * collected; null or any other text means not collected.
     */
    String iscollected;
    String courseName;
    String teacherName;
    String courseId;
    /**
     * Purchase flag from the response; it stays null until the response arrives, and the study
     * button reports that case as a network error.
     */
    String isok = null;
    String lessontimes;
    /**
     * Last parsed response; null until the request succeeds, yet the Handler, setupViewPager and
     * both button handlers dereference it.
     */
    CourseIntroduceBean mCourseIntroduceBean;
    String courseLogo;
    /**
     * Share panel built once the course loads; it is null before then, which is why each use
     * checks for null before calling show.
     */
    OnekeyShare oks;
    /**
     * Kept so setAppBarLayoutChanged can switch this tab's pull-to-refresh on and off.
     */
    private IntroduceInspirationFragment introduceInspirationFragment;
    Dialog loadingDialog;

    @Override
    protected void initTitle() {
        // The dialog stays up until a successful response is handled or the back key closes it.
        loadingDialog = ShowUtils.createLoadingDialog(context, true);
        loadingDialog.show();
        courseId = getIntent().getStringExtra("courseId");
        //appLink
        if(StringUtil.isEmpty(courseId)){
            // With no courseId extra, the id comes from the opening URI's courseId query
            // parameter.
            Uri uri=getIntent().getData();
            courseId=uri.getQueryParameter("courseId");
            String shareUid=uri.getQueryParameter("shareUid");
            // A share referral is saved only when both parameters are present and shareUid is
            // neither "0" nor the logged-in user's own id; otherwise nothing is stored.
            if(StringUtil.isEmpty(courseId) || StringUtil.isEmpty(shareUid) || shareUid.equals("0") || shareUid.equals(UserStateUtil.getUserId())){


            }else{
                SharedPreferencesUtil.getInstance().editPutString("share_courseId",courseId);
                SharedPreferencesUtil.getInstance().editPutString("share_shareUid",shareUid);
            }

        }
        setTitleText("课程简介");
        // Starts with the not-collected icon, and the real state is set once the response arrives.
        // A tap collects the course unless iscollected already reads true.
        setRightButton(R.drawable.uncollection_greybg, new OnClickMyListener() {
            @Override
            public void onClick(View view) {
                // 收藏
                if (Boolean.valueOf(iscollected)) {
                    ShowUtils.showMsg(context, "您已经收藏过此课程!");
                } else {
                    CollectUtil.getInstance().collect(context, 0, courseId, new CollectSuccessCallBack() {
                        @Override
                        public void onCollectSuccess() {
                            ShowUtils.showMsg(context, "收藏课程成功");
                            // Setting the flag to "true" makes a second tap show the
                            // already-collected message instead of collecting again.
                            iscollected = "true";
                            setRightButton(R.drawable.collection_greybg, null);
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

    @Override
    protected void initData() {
        // Requests the introduction for courseId with the platform string "Android"; the reply is
        // parsed into CourseIntroduceBean, and only the success callback is handled here.
        Map<String, String> paramsMap = ParamsMapUtil.getCourseIntroduce(courseId, "Android");
        RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_INTRODUCE, context, paramsMap,
                new MyBaseParser(CourseIntroduceBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<CourseIntroduceBean>() {
            @NonNull
            @Override
            public void onSuccess(CourseIntroduceBean data) {
                handleData(data);
            }
        });

    }

    /**
     * Stores the bean, then posts message 0 so the UI updates run on the Handler's thread,
     * whichever thread delivers the network callback.
     */
    final void handleData(CourseIntroduceBean bean) {
        mCourseIntroduceBean = bean;
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:

                    // Success is the string "true". On any other value only the server's message
                    // is shown: the loading dialog stays open and no tabs are built.
                    if ("true".equals(mCourseIntroduceBean.getSuccess())) {
                        courseName = mCourseIntroduceBean.getEntity().getCourse().getName();
                        courseLogo = mCourseIntroduceBean.getEntity().getCourse().getCourseLogo();
                        List<TeacherItem> teachers = mCourseIntroduceBean.getEntity().getCourse().getTeacherList();
                        // Only the first teacher is used. With no teachers the name is empty, so
                        // the share text reads "导师: " with nothing after it.
                        teacherName = (teachers != null && teachers.size() > 0) ? teachers.get(0).getName() : "";
                        lessontimes = mCourseIntroduceBean.getEntity().getCourse().getLessontimes();
                        // Stores the current course id and the response's secretUid in shared
                        // preferences; onDestroy blanks the courseId entry again.
                        SharedPreferencesUtil.getInstance().editPutString("courseId", courseId);
                        SharedPreferencesUtil.getInstance().editPutString("secretUid", mCourseIntroduceBean.getEntity().getSecretUid());
                        setCourseLogo(courseLogo, courseName);
                        iscollected = mCourseIntroduceBean.getEntity().getIscollected();
                        if (Boolean.valueOf(iscollected)) {
                            setRightButton(R.drawable.collection_greybg, null);
                        } else {
                            setRightButton(R.drawable.uncollection_greybg, null);
                        }
                        // isok feeds both the share setup and the buttons. The share text puts
                        // course, teacher and lesson time on three lines: course A, teacher B and
                        // time C give "课程: A\n导师: B\n时间: C".
                        isok = mCourseIntroduceBean.getEntity().getIsok();
                        // 加载分享
                        oks = ShareUtil.getInstance().showShare(2,
                                courseId,
                                courseName, courseLogo, Boolean.valueOf(isok), null, "课程: " + courseName + "\n导师: " + teacherName + "\n时间: " + lessontimes);

                        // setupViewPager, which builds the tab pages, dereferences
                        // mCourseIntroduceBean, so the tabs must not be set up before the bean is
                        // stored.
                        initTabsViewPager();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        ShowUtils.showMsg(PptIntroduceActivity.this, mCourseIntroduceBean.getMessage());
                    }

                default:
                    break;
            }
        }
    };

    @Override
    public View initBottomView() {
        // Both bottom buttons get their listeners in initListener and are handled in onClick.
        View bottom = View.inflate(context, R.layout.layout_courseintroduce_bottom, null);
        bt_study = (Button) bottom.findViewById(R.id.bt_study);
        bt_represent = (Button) bottom.findViewById(R.id.bt_represent);
        return bottom;
    }

    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onResume() {
        // A screen-bright wake lock is taken on every resume and released in onPause, keeping the
        // screen on while the activity is visible; ON_AFTER_RELEASE keeps the screen lit a little
        // longer after the release.
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        mWakeLock = this.pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CCPlay");
        mWakeLock.acquire();
        super.onResume();
    }

    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // LinkedHashMap keeps insertion order, so the tab order is 简介, 导师, 纲要, 价值, 感悟; the middle
        // three are left out when their data is empty.
        LinkedHashMap<String, BaseFragment> mLinkedMap = new LinkedHashMap<String, BaseFragment>();
        BaseFragment introduceCourseFragment = new IntroduceCourseFragment();
        // The whole course object is passed as a serializable argument under the key
        // IntroduceCourse.
        introduceCourseFragment = CommonUtil.addBundleSerializable(introduceCourseFragment, "IntroduceCourse", mCourseIntroduceBean.getEntity().getCourse());
        mLinkedMap.put("简介", introduceCourseFragment);
        // 1. 教师信息
        List<TeacherItem> teacherList = mCourseIntroduceBean.getEntity().getCourse().getTeacherList();
        if (teacherList != null && teacherList.size() > 0) {
            // The teacher tab is added only when the first teacher's id, honors and career are all
            // non-empty.
            if (!StringUtil.isEmpty(teacherList.get(0).getId()) && !StringUtil.isEmpty(
                    teacherList.get(0).getHonors()) && !StringUtil.isEmpty(
                    teacherList.get(0).getCareer())) {
                BaseFragment introduceTheacherFragment = new IntroduceTheacherFragment();
                introduceTheacherFragment = CommonUtil.addBundleSerializable(introduceTheacherFragment, "IntroduceTeacher", teacherList.get(0));
                mLinkedMap.put("导师", introduceTheacherFragment);
            }
        }
        // 2.大纲
        if (!StringUtil.isEmpty(mCourseIntroduceBean.getEntity().getCourse().getCourseOutline())) {
            BaseFragment introduceOutlineFragment = new IntroduceOutlineFragment();
            // The outline goes in as a string argument under the key CourseOutLine.
            introduceOutlineFragment = CommonUtil.addBundleString(introduceOutlineFragment, "CourseOutLine", mCourseIntroduceBean.getEntity().getCourse().getCourseOutline());
            mLinkedMap.put("纲要", introduceOutlineFragment);
        }
        // 3. 价值
        if (!StringUtil.isEmpty(mCourseIntroduceBean.getEntity().getCourse().getValue())) {
            BaseFragment introduceValueFragment = new IntroduceValueFragment();
            // The key CourseValue matches the argument that IntroduceValueFragment reads in
            // initContentView.
            introduceValueFragment = CommonUtil.addBundleString(introduceValueFragment, "CourseValue", mCourseIntroduceBean.getEntity().getCourse().getValue());
            mLinkedMap.put("价值", introduceValueFragment);
        }
        // 4. 感悟
        introduceInspirationFragment = (IntroduceInspirationFragment) CommonUtil.addBundleString(new IntroduceInspirationFragment(), "courseId", courseId);
        mLinkedMap.put("感悟", introduceInspirationFragment);
        return mLinkedMap;
    }

    @Override
    public void setAppBarLayoutChanged(int verticalOffset) {
        // Pull-to-refresh is on only when the app bar is fully expanded at offset 0; any other
        // offset, such as -40, turns it off.
        if (verticalOffset == 0) {
            if (introduceInspirationFragment != null)
                introduceInspirationFragment.setPullRefreshEnable(true);
        } else {
            if (introduceInspirationFragment != null)
                introduceInspirationFragment.setPullRefreshEnable(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The activity handles both clicks itself in onClick.
        bt_study.setOnClickListener(this);
        bt_represent.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Expects PptStudyActivity to come back with result code REQUEST_CODE and an
            // iscollected extra, which then sets the collect icon.
            if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
                Bundle extras = data.getExtras();
                iscollected = extras.getString("iscollected");
                if (Boolean.valueOf(iscollected)) {
                    setRightButton(R.drawable.collection_greybg, null);
                } else {
                    setRightButton(R.drawable.uncollection_greybg, null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_study:
                // 立刻学习
                if (UserStateUtil.isLogined()) {
                    // isok is empty until the response arrives or when the server leaves it out,
                    // and that case is reported as a network problem.
                    if (StringUtil.isEmpty(isok)) {
                        ShowUtils.showMsg(context, "请求数据错误,请检查网络!");
                        return;
                    }
                    // A true isok is treated as purchased. The login check runs first, and an
                    // expired session brings up a dialog whose confirm opens the login screen.
                    if (Boolean.valueOf(isok)) {
                        UserStateUtil.loginInFailuer(PptIntroduceActivity.this, new UserStateUtil.FailureCallBack() {
                                    @Override
                                    public void onFailureCallBack() {
                                        ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您重新登录", new ShowUtils.ConfirmBackCall() {
                                            @Override
                                            public void confirmOperation() {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                }, new UserStateUtil.SuccessCallBack() {
                                    @Override
                                    public void onSuccessCallBack() {
                                        // Passes the course details to PptStudyActivity, and the
                                        // result comes back through onActivityResult to sync the
                                        // collected state.
                                        Intent intentSudy = new Intent(context, PptStudyActivity.class);
                                        intentSudy.putExtra("courseId", courseId);
                                        intentSudy.putExtra("courseName", courseName);
                                        intentSudy.putExtra("courseLogo", courseLogo);
                                        intentSudy.putExtra("iscollected", iscollected);
                                        intentSudy.putExtra("teacherName", teacherName);
                                        intentSudy.putStringArrayListExtra("qrPicList", (ArrayList<String>) mCourseIntroduceBean.getEntity().getCourse().getQrPicList());
                                        startActivityForResult(intentSudy, REQUEST_CODE);
                                    }
                                }, TAG
                        );
                    } else {
                        // Otherwise the user is asked to buy first. Confirming stores the course
                        // id under ShoopingCourseId and opens the shopping cart.
                        ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!",
                                new ShowUtils.ConfirmBackCall() {
                                    @Override
                                    public void confirmOperation() {
                                        Intent intent = new Intent(context, ActivityMyShoppingTrolley.class);
                                        SharedPreferencesUtil.getInstance().editPutString("ShoopingCourseId", courseId);
                                        startActivity(intent);
                                    }
                                });
                    }
                } else {
                    UserStateUtil.NotLoginDialog(context);
                }
                break;
            case R.id.bt_represent:
                // 分享表白
                if (UserStateUtil.isLogined()) {
                    // For a purchased course the user picks a share type. Otherwise, or when not
                    // logged in, the prepared share panel opens directly if it exists.
                    if (Boolean.valueOf(isok)) {
                        // The choice dialog needs the id, name and logo, and the name and logo are
                        // filled only by a successful response.
                        if (StringUtil.isEmpty(courseId) || StringUtil.isEmpty(courseName) || StringUtil.isEmpty(courseLogo)) {
                            ShowUtils.showMsg(context, "数据获取失败,请检查您的网络!");
                            return;
                        }
                        ShowUtils.showShareTelecastChooseDialog(context, new ShareChoosseCallBack() {
                            @Override
                            public void onCallBack(int type, Intent intent) {
                                // Type 0 fills the supplied intent with the QR picture list,
                                // course id, logo and type 1, but this callback does not start it.
                                // Any other type opens the share panel.
                                if (type == 0) {
                                    intent.putStringArrayListExtra("peculiarPic",
                                            (ArrayList<String>) mCourseIntroduceBean.getEntity().getCourse().getQrPicList());
                                    intent.putExtra("courseId", courseId);
                                    intent.putExtra("courseImg", courseLogo);
                                    intent.putExtra("type", 1);
                                } else {
                                    if (oks != null)
                                        oks.show(context);
                                }
                            }
                        });
                    } else {
                        if (oks != null) {
                            oks.show(context);
                        }
                    }
                } else {
                    if (oks != null) {
                        oks.show(context);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released only if it was created, matching the acquire in onResume.
        if (mWakeLock != null)
            mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanks the courseId entry written when the response was handled.
        SharedPreferencesUtil.getInstance().editPutString("courseId", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the loading dialog or an open list dialog and returns false so the
        // activity stays. Only when neither is showing does the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                return false;
            }
            if (ShowUtils.isShowingListDialog()) {
                ShowUtils.disMissListDialog();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
