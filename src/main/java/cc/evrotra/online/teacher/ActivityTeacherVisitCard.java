/*
 * Teacher card screen: the header's avatar, name and position come straight from the launching
 * intent, while the tabs wait for the card request. initData requests DAOSHI_CARD for teacherId,
 * and only a successful reply with an entity is stored in card and triggers initTabsViewPager,
 * which builds the tabs from setupViewPager. The introduction and gallery tabs take their content
 * from card, while the course, article and wish tabs get only TAG and teacherId and load their own
 * lists.
 */
package cc.evrotra.online.teacher;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.LayoutToolbarTabsBaseActivity;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 导师名片：头像、姓名、职位（来自启动参数），下面是介绍、风采、课程、文章、心愿几个标签（名片接口）。
 */
public class ActivityTeacherVisitCard extends LayoutToolbarTabsBaseActivity {
    private String teacherId;
    private ImageView ivTeacherLogo;
    private TextView tvTeacherName;
    private TextView tvTeacherPosition;
    /**
     * Null until the card request succeeds; setupViewPager dereferences it, so tabs must not be
     * built before that.
     */
    private BeanDaoshiCard card;

    @Override
    protected void initTitle() {
        setTitleText("导师名片");
    }

    @Override
    public View initLayoutTop() {
        View view = View.inflate(context, R.layout.activity_teacher_visit_card, null);
        ivTeacherLogo = (ImageView) view.findViewById(R.id.iv_teacher_logo);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        tvTeacherPosition = (TextView) view.findViewById(R.id.tv_teacher_position);
        return view;
    }

    @Override
    public View initFragmentBottomView() {
        // This screen has no bottom view.
        return null;
    }

    @Override
    protected void initData() {
        // Stored before the request so the card call and the tab arguments use the same id.
        teacherId = getIntent().getStringExtra("teacherId");
        ImageUtils.setImage(getIntent().getStringExtra("teacherLogo"), ivTeacherLogo, R.drawable.default_img);
        tvTeacherName.setText(getIntent().getStringExtra("teacherName"));
        tvTeacherPosition.setText(getIntent().getStringExtra("teacherPosition"));
        SetToolbarText(getIntent().getStringExtra("teacherName"), R.color.titlebg, R.color.white);
        RequestVO requestVO = new RequestVO(ConstantsOnline.DAOSHI_CARD, context,
                ParamsMapUtil.DaoshiCard(teacherId),
                new MyBaseParser<BeanDaoshiCard>(BeanDaoshiCard.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanDaoshiCard>() {
            @NonNull
            @Override
            public void onSuccess(BeanDaoshiCard bean) {
                // On failure the header still shows the intent data but no tabs are built.
                if ("true".equals(bean.success) && bean.entity != null) {
                    card = bean;
                    initTabsViewPager();
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
            }
        });
    }

    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // A LinkedHashMap keeps the insertion order below: 介绍, 风采, 课程, 文章, 心愿.
        LinkedHashMap<String, BaseFragment> fragments = new LinkedHashMap<>();
        // The fragment returned from this call is passed to a second call that adds honors, so
        // both strings reach the same introduction fragment.
        BaseFragment introduce = CommonUtil.addBundleString(new DaoshiIntroduceFragment(), "introduct", card.entity.introduct);
        fragments.put("介绍", CommonUtil.addBundleString(introduce, "honors", card.entity.honors));
        // picArray is cast to Serializable to travel in the bundle; if its runtime type is not
        // Serializable the cast throws ClassCastException.
        fragments.put("风采", CommonUtil.addBundleSerializable(new DaoshiMienFragment(), "picArray", (Serializable) card.entity.picArray));
        // One shared map gives the three list tabs the same TAG and teacherId and no from key, so
        // FragmentDaoshiArticle uses type 0 and FragmentDaoshiWishes shows its input bar.
        Map<String, String> args = new HashMap<>();
        args.put("TAG", TAG);
        args.put("teacherId", teacherId);
        fragments.put("课程", CommonUtil.addBundleStringMap(new FragmentDaoshiCourse(), args));
        fragments.put("文章", CommonUtil.addBundleStringMap(new FragmentDaoshiArticle(), args));
        fragments.put("心愿", CommonUtil.addBundleStringMap(new FragmentDaoshiWishes(), args));
        return fragments;
    }

    /**
     * Header scrolling needs no reaction on this screen.
     */
    @Override
    public void setAppBarLayoutChanged(int verticalOffset) {
    }
}
