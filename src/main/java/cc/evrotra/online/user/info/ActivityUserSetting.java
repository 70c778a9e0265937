package cc.evrotra.online.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.info.bean.BeanUserCord;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的名片设置：头像、名字、签名、名片背景，保存和分享名片（extra userId）。
 * 回调都在同包的 ActivityUserSetting$1 … $12 里，本类不再有匿名类。
 */
public class ActivityUserSetting extends TitleBaseActivity {
    // 0 读取完成，1 保存成功，2 保存失败，3 上传 headBitmap
    Handler handler = new ActivityUserSetting$1(this);
    BeanUserCord mBeanUserCord;
    BeanUserCord mBeanUserCordBack;
    BeanUserCord.Entity entity;
    boolean isChangeUserName;
    // 待保存的改动，随 userInfo 一起提交
    Map<String, String> userChangedDataMap = new HashMap<String, String>();
    List<String> picAddArray;
    List<String> picDelArray;
    List<String> alterCompanyList;
    List<String> addCompanyList;
    List<String> delCompanyIdList;
    Dialog saveDialog;
    Bitmap headBitmap;
    EditText et_signature;
    ImageView user_card_bg;
    private EditText et_name;
    private CircleImageView iv_avatar;
    private LinearLayout ll_card_pic;
    private ImageChooseUtil imageChooseUtil;
    private String userId;

    @Override
    protected void initTitle() {
        setTitleText("我的名片");
        setRightText("保存", new ActivityUserSetting$3(this));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_user_setting, null);
        user_card_bg = (ImageView) view.findViewById(R.id.user_card_bg);
        iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_signature = (EditText) view.findViewById(R.id.et_signature);
        ll_card_pic = (LinearLayout) view.findViewById(R.id.ll_card_pic);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_avatar.setOnClickListener(this);
        findViewById(R.id.tv_share_card).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        if (StringUtil.isEmpty(userId)) {
            userId = UserStateUtil.getUserId();
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.USER_CARD, context,
                ParamsMapUtil.getUserCard(userId, UserStateUtil.getUserId()),
                new MyBaseParser<BeanUserCord>(BeanUserCord.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new ActivityUserSetting$2(this));
    }

    /**
     * 按 mBeanUserCord 显示名片
     */
    void setData2View() {
        entity = mBeanUserCord.getEntity();
        BeanUserCord.UserInfo userInfo = entity.getUserInfo();
        ImageUtils.setImage(userInfo.avatar, iv_avatar, R.drawable.default_header);
        ImageUtils.setImage(userInfo.bannerUrl, user_card_bg, R.drawable.usercardbg);
        et_name.setText(userInfo.getName());
        et_signature.setText(userInfo.getIntro());
        ll_card_pic.removeAllViews();
        if (userInfo.getCardPicList() != null) {
            // 点一张名片图片，设为名片背景
            for (int i = 0; i < userInfo.getCardPicList().size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = CommonUtil.dip2px(context, 64);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = CommonUtil.dip2px(context, 8);
                ll_card_pic.addView(imageView, params);
                ImageUtils.setImage(userInfo.getCardPicList().get(i), imageView, R.drawable.usercardbg);
                imageView.setTag(i);
                imageView.setOnClickListener(this);
            }
        }
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    /**
     * 记下一项改动
     */
    void disposeCollBackData(String key, String value) {
        userChangedDataMap.put(key, value);
    }

    /**
     * 名字改了也记下，再检查登录后保存
     */
    void saveData() {
        if (entity == null) {
            return;
        }
        String name = et_name.getText().toString().trim();
        if (!StringUtil.isEmpty(name) && !name.equals(entity.getUserInfo().getName())) {
            entity.getUserInfo().name = name;
            isChangeUserName = true;
            disposeCollBackData("name", name);
        }
        UserStateUtil.loginInFailuer(this, new ActivityUserSetting$9(this), new ActivityUserSetting$10(this), TAG);
    }

    /**
     * 要保存的内容：用户ID和各项改动，JSON 文本
     */
    String getUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("userId", userId);
            for (Map.Entry<String, String> entry : userChangedDataMap.entrySet()) {
                userInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo.toString();
    }

    void setHttpRequestData(String userInfo) {
        RequestVO requestVO = new RequestVO(ConstantsOnline.ALTER_USER_CARD, context,
                ParamsMapUtil.getAlterUserCord(userInfo),
                new MyBaseParser<BeanUserCord>(BeanUserCord.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new ActivityUserSetting$12(this));
    }

    void shareCard() {
        BeanUserCord.UserInfo userInfo = entity.getUserInfo();
        ShareUtil.getInstance().showShare(ShareUtil.SHARE_CARD, userId, userInfo.getName() + "的名片",
                userInfo.avatar, false, null, userInfo.getIntro()).show(context);
    }

    private void saveBanner(String bannerUrl) {
        RequestVO requestVO = new RequestVO(ConstantsOnline.USER_CARD_BANNER, context,
                ParamsMapUtil.getBannerUrl(bannerUrl),
                new MyBaseParser<DataMessageBean>(DataMessageBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new ActivityUserSetting$4(this, bannerUrl));
    }

    /**
     * 有没保存的改动
     */
    private boolean isChanged() {
        if (!userChangedDataMap.isEmpty()) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        BeanUserCord.UserInfo userInfo = entity.getUserInfo();
        return !et_name.getText().toString().trim().equals(StringUtil.isEmpty(userInfo.getName()) ? "" : userInfo.getName())
                || !et_signature.getText().toString().trim().equals(StringUtil.isEmpty(userInfo.getIntro()) ? "" : userInfo.getIntro());
    }

    private void back() {
        if (isChanged()) {
            ShowUtils.showDiaLog(context, "温馨提醒", "您的设置还没保存,是否要取消!", new ActivityUserSetting$11(this));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            back();
            return;
        }
        super.onClick(v);
        if (v.getId() == R.id.iv_avatar) {
            imageChooseUtil = ImageChooseUtil.getInstence(this, new ActivityUserSetting$5(this),
                    new ActivityUserSetting$6(this), TAG);
            imageChooseUtil.showChooseImageDialog();
        } else if (v.getId() == R.id.tv_share_card) {
            if (entity == null) {
                return;
            }
            // 老师分享导师名片（二维码类型 2），其他用户分享顾问名片（类型 3）
            if ("1".equals(SharedPreferencesUtil.getInstance().spGetString("userType"))) {
                ShowUtils.showShareTelecastChooseDialog(context, new ActivityUserSetting$7(this));
            } else {
                ShowUtils.showShareTelecastChooseDialog(context, new ActivityUserSetting$8(this));
            }
        } else if (v.getTag() instanceof Integer) {
            saveBanner(entity.getUserInfo().getCardPicList().get((Integer) v.getTag()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageChooseUtil != null) {
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        }
    }
}
