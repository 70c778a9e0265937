package cc.evrotra.online.teacher;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanDaoshiCard;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;

/**
 * 导师名片：头像、姓名、职位（来自启动参数），下面是导师介绍（名片接口）。
 */
public class ActivityTeacherVisitCard extends TitleBaseActivity {
    private String teacherId;
    private ImageView ivTeacherLogo;
    private TextView tvTeacherName;
    private TextView tvTeacherPosition;

    @Override
    protected void initTitle() {
        setTitleText("导师名片");
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_teacher_visit_card, null);
        ivTeacherLogo = (ImageView) view.findViewById(R.id.iv_teacher_logo);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        tvTeacherPosition = (TextView) view.findViewById(R.id.tv_teacher_position);
        return view;
    }

    @Override
    protected void initData() {
        teacherId = getIntent().getStringExtra("teacherId");
        ImageUtils.setImage(getIntent().getStringExtra("teacherLogo"), ivTeacherLogo, R.drawable.default_img);
        tvTeacherName.setText(getIntent().getStringExtra("teacherName"));
        tvTeacherPosition.setText(getIntent().getStringExtra("teacherPosition"));
        RequestVO requestVO = new RequestVO(ConstantsOnline.DAOSHI_CARD, context,
                ParamsMapUtil.DaoshiCard(teacherId),
                new MyBaseParser<BeanDaoshiCard>(BeanDaoshiCard.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanDaoshiCard>() {
            @NonNull
            @Override
            public void onSuccess(BeanDaoshiCard card) {
                if ("true".equals(card.success) && card.entity != null) {
                    DaoshiIntroduceFragment fragment = new DaoshiIntroduceFragment();
                    CommonUtil.addBundleString(fragment, "introduct", card.entity.introduct);
                    CommonUtil.addBundleString(fragment, "honors", card.entity.honors);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_teacher_introduce, fragment).commitAllowingStateLoss();
                } else {
                    ShowUtils.showMsg(context, card.message);
                }
            }
        });
    }
}
