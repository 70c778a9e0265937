/*
 * Loads one teacher's profile for the live room and binds it to views that the caller supplies.
 * setViewData reads the teacherUid query parameter from paramsUri and fetches the profile. Only in
 * the success callback does it fill the avatar and counts, set the follow button through
 * setFoucus, pass the introduction to the dialog and wire the home page button. The isFocus flag
 * is shared by that callback, the follow click handler and the follow request, and it stops a
 * second follow request once one has succeeded.
 */
package cc.evrotra.online.bukalive.utils;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.info.bean.UserInfoBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 直播间的老师信息初始化的类
 */

public class TeacherInfoUtil {

    private static final String TAG = "TeacherInfoUtil";
    ScreenPublishActivity activity;
    Uri paramsUri;
    /**
     * Created once in the constructor and reused for every click. Its URL is set only after the
     * profile arrives, and the home page button gets its listener only at that same point.
     */
    final TeacherInfoDialog teacherInfoDialog;

    public TeacherInfoUtil(ScreenPublishActivity activity, Uri paramsUri){
        this.activity = activity;
        this.paramsUri = paramsUri;
        this.teacherInfoDialog = new TeacherInfoDialog(activity);
    }


    /**
     * 设置老师的一些数据
     * @param teacherHead
     * @param homePageView
     * @param focusView
     * @param articleNumView
     * @param courseNumView
     *
     */
    public void setViewData(CircleImageView teacherHead, TextView homePageView,
                             TextView focusView, TextView articleNumView, TextView courseNumView){


        GetUserInforUtil.getUserInfo(activity, paramsUri.getQueryParameter("teacherUid"), new GetUserInforUtil.UserInfoCallBack() {
            @Override
            public void getInfoSuccess(UserInfoBean bean) {
                // Reset on each successful load, so the follow button's behaviour starts from the
                // server's isFriend value and not from an earlier follow made through this object.
                isFocus = false;
                ImageUtils
                        .setImage(bean.entity.teacherAvatar, teacherHead, R.drawable.default_schoolmate_avatar);
                articleNumView.setText(bean.entity.articleNum);
                courseNumView.setText(bean.entity.lessonNum);
                setFoucus(bean, focusView);
                teacherInfoDialog.setUrl(bean.entity.introduct);
                setHomePages(homePageView);
            }
        });
    }

    /**
     * 设置老师首页按钮监听
     *
     * @param homePageView
     */
    public void setHomePages(TextView homePageView) {
        homePageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teacherInfoDialog != null) {
                    // A visible dialog is cancelled first, so every click reopens it from a closed
                    // state.
                    if (teacherInfoDialog.isShowing()) {
                        teacherInfoDialog.cancel();
                    }
                    teacherInfoDialog.show();
                }
            }
        });
    }

    /**
     * Becomes true after a follow request succeeds. While it is true, clicks only show the message
     * and send no request. bean.entity.isFriend is not updated after following, so this flag is
     * what prevents a repeat request.
     */
    boolean isFocus = false;

    public void setFoucus(final UserInfoBean bean, final TextView focusView) {

        // Maps the server's relation code to the button label: "0" already following, "1" mutual,
        // "2" not following, so the label offers to follow. Any other value leaves the label as it
        // was.
        switch (bean.entity.isFriend) {
            case "0":
                focusView.setText("已关注");
                break;
            case "1":
                focusView.setText("互相关注");
                break;
            case "2":
                focusView.setText("+关注");
                break;
            default:
                break;
        }

        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time rather than at binding time, so a user who logs
                // in after the view loads can follow without a reload.
                if(!UserStateUtil.isLogined()){
                    UserStateUtil.NotLoginDialog(activity);
                }else{
                    if (isFocus) {
                        ShowUtils.showMsg(activity, "请在我的关注中，取消对其关注");
                        return;
                    }
                    // Only code "2" sends a request. Other non-empty codes already mean following,
                    // so they get the message pointing to the follow list. An empty code does
                    // nothing.
                    if (!StringUtil.isEmpty(bean.entity.isFriend))
                        if ("2".equals(bean.entity.isFriend)) {
                            getData(focusView, paramsUri.getQueryParameter("teacherUid"));
                        } else {
                            ShowUtils.showMsg(activity, "请在我的关注中，取消对其关注");
                        }

                }
            }

        });
    }

    /**
     * Posts a follow request for teacherUid and updates the label from the reply. isFriend "0" in
     * the reply shows following, and any other value shows mutual. A reply whose success field is
     * not "true" changes neither the label nor isFocus.
     */
    final void getData(final TextView focusView,String teacherUid) {
        RequestVO requestVO = new RequestVO(ConstantsOnline.ATTENTION_OTHERS, activity, ParamsMapUtil
                .getAttention(teacherUid), new MyBaseParser<Attention>(
                Attention.class), "TeacherInfoUtil");
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<Attention>() {
            @Override
            public void onSuccess(Attention attention) {
                if ("true".equals(attention.getSuccess())) {
                    if ("0".equals(attention.getEntity().getIsFriend())) {
                        focusView.setText("已关注");
                        isFocus = true;
                    } else {
                        isFocus = true;
                        focusView.setText("互相关注");
                    }
                }
            }

            @Override
            public void onFail() {
                // Clearing isFocus lets the user retry simply by clicking again.
                isFocus = false;
                ShowUtils.showMsg(activity, "发送关注请求失败，请稍后重试");
            }
        });
    }



}
