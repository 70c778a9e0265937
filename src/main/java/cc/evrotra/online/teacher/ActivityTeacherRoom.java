/*
 * Builds the signed-in teacher's space screen: a header with picture, gender icon, name and intro,
 * buttons for earnings, messages, letters, back and the visit card, and a single "菜单" fragment
 * page. initLayoutTop inflates the header, shows a loading dialog and wires every button to
 * onClick. initData requests the space data for the current user id, fills the header from it,
 * stores it in teacherObject and then calls initTabsViewPager. teacherObject is shared by that
 * callback, setupViewPager and onClick, and setupViewPager dereferences it without a check, so it
 * depends on a successful answer having arrived first.
 */
package cc.evrotra.online.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.LayoutToolbarTabsBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanTeacherSpaceData;
import cc.evrotra.online.user.MyMessageActivity;
import cc.evrotra.online.user.wallet.teacher.ActivityTeacherMoneyDetail;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import com.netease.nim.demo.main.activity.NIMActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 导师空间的界面
 */

public class ActivityTeacherRoom extends LayoutToolbarTabsBaseActivity {

    private TextView autoScan, ivMsg, ivLetter;
    private ImageView ivBack;
    private RelativeLayout rlMoney;
    /**
     * Reused by the message and letter buttons; the visit-card case declares its own local intent
     * instead.
     */
    private Intent intent;
    ImageView ivTeacherPic, ivSex;
    TextView tvTeacherName, tvTeacherPosition;
    private Dialog loadingDialog;
    /**
     * 接口数据
     */
    BeanTeacherSpaceData teacherObject;

    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // LinkedHashMap keeps entries in the order they are put, so page order follows insertion
        // order; only one entry is added here.
        LinkedHashMap<String, BaseFragment> linkedHashMap = new LinkedHashMap<>();
        BaseFragment baseFragment1 = new FragmentTeacherRoomMenu();
        Bundle bundle = new Bundle();
        bundle.putString("teacherImage", teacherObject.entity.teacherImage);
        bundle.putString("teacherId", teacherObject.entity.teacherId);
        // The cast only succeeds if teacherPicList is an ArrayList at runtime; any other List type
        // throws ClassCastException.
        bundle.putStringArrayList("teacherPicList", (ArrayList<String>) teacherObject.entity.teacherPicList);
        baseFragment1.setArguments(bundle);
        linkedHashMap.put("菜单", baseFragment1);
        // Checked because loadingDialog may already be gone or never shown.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        return linkedHashMap;
    }

    @Override
    public View initLayoutTop() {
        // The inflated header supplies its own back button and title area, so the standard title
        // view is hidden.
        setTitleViewVisibility(View.GONE);
        View view = View.inflate(context, R.layout.activity_teacher_room_top, null);
        // Shown before any data is requested. setupViewPager or a refused answer dismisses it.
        loadingDialog = ShowUtils.createLoadingDialog(context,true);
        loadingDialog.show();
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ivBack = (ImageView) view.findViewById(R.id.iv_left);
        autoScan = (TextView) view.findViewById(R.id.tv_scan);
        ivTeacherPic = (ImageView) view.findViewById(R.id.iv_teacher_image);
        ivSex = (ImageView) view.findViewById(R.id.iv_sex);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        tvTeacherPosition = (TextView) view.findViewById(R.id.tv_teacher_position);
        rlMoney = (RelativeLayout) view.findViewById(R.id.rl_money);
        ivMsg = (TextView) view.findViewById(R.id.iv_msg);
        ivLetter = (TextView) view.findViewById(R.id.iv_letter);
        // All five buttons share this activity as listener; onClick tells them apart by view id.
        ivLetter.setOnClickListener(this);
        ivMsg.setOnClickListener(this);
        rlMoney.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        autoScan.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // ParamsMapUtil.getUserId supplies the parameters, so the space shown is that of the
        // current user.
        RequestVO requestVO = new RequestVO(ConstantsOnline.TEACHER_SPACE, context
                , ParamsMapUtil.getUserId(), new MyBaseParser(BeanTeacherSpaceData.class), TAG);

        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTeacherSpaceData>() {
            @Override
            public
            @NonNull
            void onSuccess(BeanTeacherSpaceData beanTeacherSpace) {
                // success is a string parsed with Boolean.valueOf, so only "true" in any case is
                // accepted.
                if (Boolean.valueOf(beanTeacherSpace.success)) {
                    teacherObject = beanTeacherSpace;
                    ImageUtils.setImage(beanTeacherSpace.entity.teacherImage,ivTeacherPic, R.drawable.default_img);
                    // Gender "1" shows the nan icon; any other value, null included, shows nv.
                    if ("1".equals(beanTeacherSpace.entity.gender)) {
                        ivSex.setImageDrawable(getResources().getDrawable(R.drawable.nan));
                    } else {
                        ivSex.setImageDrawable(getResources().getDrawable(R.drawable.nv));
                    }
                    // The name comes from the stored user state, not from this answer.
                    tvTeacherName.setText(UserStateUtil.getUserName());
                    SetToolbarText("导师空间", R.color.red_daoshi, R.color.white);
                    tvTeacherPosition.setText(beanTeacherSpace.entity.teacherIntro);
                    // Runs only on success. On failure the message is shown and the dialog closed.
                    initTabsViewPager();

                } else {
                    ShowUtils.showMsg(context,beanTeacherSpace.message);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public View initFragmentBottomView() {
        // No bottom view is provided for this screen.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_money:
                startActivity(new Intent(ActivityTeacherRoom.this, ActivityTeacherMoneyDetail.class));
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_scan: {
                // teacherObject is set only by a successful space request; until then the tap does nothing.
                if (teacherObject == null) {
                    break;
                }
                //跳转到名片
                Intent intent = new Intent(this,ActivityTeacherVisitCard.class);
                intent.putExtra("teacherId",teacherObject.entity.teacherId);
                intent.putExtra("teacherName",UserStateUtil.getUserName());
                intent.putExtra("teacherLogo",teacherObject.entity.teacherImage);
                intent.putExtra("teacherPosition",teacherObject.entity.teacherIntro);
                startActivity(intent);
                break;
            }
            case R.id.iv_msg:
                // The field intent is overwritten on each such tap.
                intent = new Intent(ActivityTeacherRoom.this, NIMActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_letter:
                intent = new Intent(ActivityTeacherRoom.this, MyMessageActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Scrolling of the app bar needs no reaction on this screen.
     */
    @Override
    public void setAppBarLayoutChanged(int verticalOffset) {

    }

    @Override
    protected void initTitle() {
    }
}
