/*
 * Shows another user's card. initContentView builds the layout, and initData reads the userId and
 * attention extras. The follow button is painted from the extra at once, then repainted from the
 * server's isFriend value when the user-info request returns. The isFriend field keeps the last
 * code applied by setAttention, and onClick reads it to decide whether a tap may send a follow
 * request. A successful follow answer is fed back through setAttention, so the button text, its
 * background and isFriend change together.
 */
package cc.evrotra.online.user.info;

import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.info.bean.UserInfoBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;

/**
 * 别人的名片：头像、名字、文章数、课程数和关注（extra userId；attention 为关注状态 "0" 已关注、"1" 互相关注、"2" 未关注）
 */
public class ActivityUserShow extends TitleBaseActivity {
    private CircleImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_article_num;
    private TextView tv_lesson_num;
    private TextView tv_attention;

    private String userId;
    /**
     * Last attention code applied by setAttention; it stays null until a non-null code arrives,
     * and onClick then treats the user as not followed.
     */
    private String isFriend;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.user_show_title));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_user_show, null);
        iv_user_avatar = (CircleImageView) view.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_article_num = (TextView) view.findViewById(R.id.tv_article_num);
        tv_lesson_num = (TextView) view.findViewById(R.id.tv_lesson_num);
        tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the listener; onClick tells this button apart by its id after
        // passing the click to the base class.
        tv_attention.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        // Applying the extra first gives the button a state before the network answer; a missing
        // extra leaves the layout's own text, because setAttention returns on null.
        setAttention(getIntent().getStringExtra("attention"));
        // 自己的名片不显示关注
        if (userId != null && userId.equals(UserStateUtil.getUserId())) {
            // A null userId skips this check, so the button stays visible; it is hidden only when
            // the target id equals the logged-in user's id.
            tv_attention.setVisibility(View.GONE);
        }
        // The request carries only the target userId; the parsed UserInfoBean is handed to
        // onSuccess.
        RequestVO requestVO = new RequestVO(ConstantsOnline.GET_USER_INFO, context,
                ParamsMapUtil.getUserInfo(userId), new MyBaseParser<UserInfoBean>(UserInfoBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                // Success needs both the flag "true" and a non-null entity; otherwise the server
                // message is shown and the views keep their current values.
                if ("true".equals(bean.success) && bean.entity != null) {
                    ImageUtils.setImage(bean.entity.teacherAvatar, iv_user_avatar, R.drawable.default_schoolmate_avatar);
                    tv_user_name.setText(bean.entity.uname);
                    // Counts are appended to the label exactly as received, e.g. a label "X" and
                    // articleNum "12" give "X12".
                    tv_article_num.setText(getString(R.string.user_show_article) + bean.entity.articleNum);
                    tv_lesson_num.setText(getString(R.string.user_show_lesson) + bean.entity.lessonNum);
                    // The server value replaces the state taken from the extra; a null isFriend
                    // leaves the extra's state in place.
                    setAttention(bean.entity.isFriend);
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
            }
        });
    }

    /**
     * Null is ignored and changes neither the field nor the view. Any code other than "0" or "1",
     * such as "2" or an unexpected value, falls to the default branch and shows the follow action.
     */
    private void setAttention(String code) {
        if (code == null) {
            return;
        }
        isFriend = code;
        switch (code) {
            case "0":
                tv_attention.setText(getString(R.string.user_show_followed));
                tv_attention.setBackgroundResource(R.drawable.attention_already);
                break;
            case "1":
                tv_attention.setText(getString(R.string.user_show_mutual));
                tv_attention.setBackgroundResource(R.drawable.attention_eachother);
                break;
            default:
                tv_attention.setText(getString(R.string.user_show_follow));
                tv_attention.setBackgroundResource(R.drawable.attention_add);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_attention) {
            if (!UserStateUtil.isLogined()) {
                UserStateUtil.NotLoginDialog(context);
            } else if ("0".equals(isFriend) || "1".equals(isFriend)) {
                ShowUtils.showMsg(context, "请在我的关注中，取消对其关注");
            } else {
                attention();
            }
        }
    }

    /**
     * The button is disabled while the follow request is in flight, so repeated taps cannot send
     * it twice; both onSuccess and onFail enable it again.
     */
    final void attention() {
        tv_attention.setEnabled(false);
        RequestVO requestVO = new RequestVO(ConstantsOnline.ATTENTION_OTHERS, context,
                ParamsMapUtil.getAttention(userId), new MyBaseParser<Attention>(Attention.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<Attention>() {
            @Override
            public void onSuccess(Attention attention) {
                tv_attention.setEnabled(true);
                if ("true".equals(attention.getSuccess())) {
                    // 回答 "0" 为已关注，其余为互相关注
                    setAttention("0".equals(attention.getEntity().getIsFriend()) ? "0" : "1");
                } else {
                    // On failure the button state and isFriend are left as they were, and only the
                    // server message appears.
                    ShowUtils.showMsg(context, attention.getMessage());
                }
            }

            @Override
            public void onFail() {
                tv_attention.setEnabled(true);
            }
        });
    }
}
