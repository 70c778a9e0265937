/*
 * Loads one user's card and lets the user edit its avatar, name, intro and background, then save
 * or share it. Edits are queued as key and value pairs in userChangedDataMap. saveData hands
 * UserStateUtil.loginInFailuer two callbacks: one asks the user to log in again, and the other
 * sends the queue with userId as one JSON string. Network replies are stored in fields and turned
 * into message codes for ProfileHandler. The handler shows the loaded card, caches saved fields in
 * SharedPreferences, clears the queue and rebuilds the view from the returned record. Choosing a
 * card picture saves it as the background at once, through its own request outside the queue.
 */
package cc.evrotra.online.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.info.bean.BeanUserCord;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.HttpMultipartPost;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的名片设置：头像、名字、签名、名片背景，保存和分享名片（extra userId）。
 * 回调都是本类末尾的静态嵌套类（ProfileHandler、CardLoadCallBack 等），本类不再有匿名类。
 */
public class ActivityUserSetting extends TitleBaseActivity {
    // 0 读取完成，1 保存成功，2 保存失败，3 上传 headBitmap
    Handler handler = new ProfileHandler(this);
    /**
     * Card as loaded. After a successful save, code 1 replaces it with the save reply before the
     * view is rebuilt.
     */
    BeanUserCord mBeanUserCord;
    /**
     * Reply of the last successful save, which code 1 copies into mBeanUserCord.
     */
    BeanUserCord mBeanUserCordBack;
    /**
     * Set by setData2View. While it is null, saveData and the share button do nothing.
     */
    BeanUserCord.Entity entity;
    /**
     * Set when saveData queues a new name, and cleared once code 1 has cached that name.
     */
    boolean isChangeUserName;
    // 待保存的改动，随 userInfo 一起提交
    Map<String, String> userChangedDataMap = new HashMap<String, String>();
    /**
     * These change lists are set to null only by code 1, after a save whose queue held the
     * matching key.
     */
    List<String> picAddArray;
    List<String> picDelArray;
    List<String> alterCompanyList;
    List<String> addCompanyList;
    List<String> delCompanyIdList;
    /**
     * Loading dialog, created the first time code 3 or the save callback needs it and reused after
     * that. Code 2 and setData2View dismiss it.
     */
    Dialog saveDialog;
    /**
     * Bitmap from the image chooser, which code 3 writes to a cache file.
     */
    Bitmap headBitmap;
    EditText et_signature;
    ImageView user_card_bg;
    private EditText et_name;
    private CircleImageView iv_avatar;
    private LinearLayout ll_card_pic;
    /**
     * Created on the first avatar tap. onActivityResult forwards results only once it exists.
     */
    private ImageChooseUtil imageChooseUtil;
    private String userId;

    @Override
    protected void initTitle() {
        setTitleText("我的名片");
        // The right-hand title text runs SaveClickListener, which queues an intro change and then
        // saves.
        setRightText("保存", new SaveClickListener(this));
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
        // All of these clicks go to onClick, and so do the card picture thumbnails added in
        // setData2View.
        iv_avatar.setOnClickListener(this);
        findViewById(R.id.tv_share_card).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        // A missing or empty extra falls back to the logged-in user. The request sends both the
        // card owner's id and the viewer's id.
        if (StringUtil.isEmpty(userId)) {
            userId = UserStateUtil.getUserId();
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.USER_CARD, context,
                ParamsMapUtil.getUserCard(userId, UserStateUtil.getUserId()),
                new MyBaseParser<BeanUserCord>(BeanUserCord.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new CardLoadCallBack(this));
    }

    /**
     * 按 mBeanUserCord 显示名片
     */
    void setData2View() {
        // entity is refreshed here, so after a save, later edits are compared with the saved
        // record.
        entity = mBeanUserCord.getEntity();
        BeanUserCord.UserInfo userInfo = entity.getUserInfo();
        ImageUtils.setImage(userInfo.avatar, iv_avatar, R.drawable.default_header);
        ImageUtils.setImage(userInfo.bannerUrl, user_card_bg, R.drawable.usercardbg);
        et_name.setText(userInfo.getName());
        et_signature.setText(userInfo.getIntro());
        // Old thumbnails are removed first, because this method runs again after every successful
        // save.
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
                // The tag holds the picture's index. onClick treats any Integer tag as a request
                // to use that picture as the background.
                imageView.setTag(i);
                imageView.setOnClickListener(this);
            }
        }
        // Showing the card ends any save in progress, so the loading dialog is closed here.
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    /**
     * 记下一项改动
     */
    void disposeCollBackData(String key, String value) {
        // A later value replaces an earlier one for the same key, so choosing an avatar twice
        // queues only the second path.
        userChangedDataMap.put(key, value);
    }

    /**
     * 名字改了也记下，再检查登录后保存
     */
    void saveData() {
        // Before the card has loaded there is nothing to compare against, so saving does nothing.
        if (entity == null) {
            return;
        }
        String name = et_name.getText().toString().trim();
        // An empty name is never queued, and an unchanged name is skipped. The new name is written
        // into entity at once so that code 1 can cache it.
        if (!StringUtil.isEmpty(name) && !name.equals(entity.getUserInfo().getName())) {
            entity.getUserInfo().name = name;
            isChangeUserName = true;
            disposeCollBackData("name", name);
        }
        // The first callback asks the user to log in again. The second shows the loading dialog
        // and sends getUserInfo().
        UserStateUtil.loginInFailuer(this, new LoginExpiredCallBack(this), new LoggedInSaveCallBack(this), TAG);
    }

    /**
     * 要保存的内容：用户ID和各项改动，JSON 文本
     */
    String getUserInfo() {
        // For example, userId "42" with name "A" queued gives {"userId":"42","name":"A"}. A queued
        // "userId" key would replace the first one. If put throws, the exception is printed and
        // the object built so far is returned.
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
        // The reply goes to CardSaveCallBack, which posts code 1 or code 2.
        RequestVO requestVO = new RequestVO(ConstantsOnline.ALTER_USER_CARD, context,
                ParamsMapUtil.getAlterUserCord(userInfo),
                new MyBaseParser<BeanUserCord>(BeanUserCord.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new CardSaveCallBack(this));
    }

    void shareCard() {
        // Callers reach this only after onClick has checked that entity is not null.
        BeanUserCord.UserInfo userInfo = entity.getUserInfo();
        ShareUtil.getInstance().showShare(ShareUtil.SHARE_CARD, userId, userInfo.getName() + "的名片",
                userInfo.avatar, false, null, userInfo.getIntro()).show(context);
    }

    private void saveBanner(String bannerUrl) {
        // This request neither reads nor clears the queue, so unsaved edits stay pending.
        RequestVO requestVO = new RequestVO(ConstantsOnline.USER_CARD_BANNER, context,
                ParamsMapUtil.getBannerUrl(bannerUrl),
                new MyBaseParser<DataMessageBean>(DataMessageBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new BannerSaveCallBack(this, bannerUrl));
    }

    /**
     * 有没保存的改动
     */
    private boolean isChanged() {
        // Any queued change counts as unsaved. Otherwise the trimmed fields are compared with the
        // stored name and intro, and a null or empty stored value is read as "". For example, a
        // stored intro of null and a field holding "  " compares "" with "", so nothing has
        // changed.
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
            // Confirming closes the screen and drops the queued edits.
            ShowUtils.showDiaLog(context, "温馨提醒", "您的设置还没保存,是否要取消!", new DiscardChangesConfirm(this));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is handled before super.onClick, so that view never reaches the base
        // class handler.
        if (v.getId() == R.id.ll_back) {
            back();
            return;
        }
        super.onClick(v);
        if (v.getId() == R.id.iv_avatar) {
            // A new chooser is created on each tap, and the field keeps the latest one for
            // onActivityResult.
            imageChooseUtil = ImageChooseUtil.getInstence(this, new AvatarChosenCallBack(this),
                    new StartForResultCallBack(this), TAG);
            imageChooseUtil.showChooseImageDialog();
        } else if (v.getId() == R.id.tv_share_card) {
            if (entity == null) {
                return;
            }
            // 老师分享导师名片（二维码类型 2），其他用户分享顾问名片（类型 3）
            if ("1".equals(SharedPreferencesUtil.getInstance().spGetString("userType"))) {
                ShowUtils.showShareTelecastChooseDialog(context, new TutorCardShareCallBack(this));
            } else {
                ShowUtils.showShareTelecastChooseDialog(context, new ConsultantCardShareCallBack(this));
            }
        } else if (v.getTag() instanceof Integer) {
            // Thumbnails exist only after setData2View has run, so entity is set by the time a tag
            // click arrives.
            saveBanner(entity.getUserInfo().getCardPicList().get((Integer) v.getTag()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the default back action never runs and back()
            // decides whether to finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageChooseUtil != null) {
            // The chooser receives activity results only through this call.
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        }
    }

    static class ProfileHandler extends Handler {
        final ActivityUserSetting activity;

        ProfileHandler(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Message codes: 0 means profile loaded, 1 means save succeeded, 2 means save failed, and 3
         * writes the head bitmap to a file and uploads it.
         */
        public void handleMessage(Message msg) {
            // Codes other than 0 to 3 match no case and are ignored.
            switch (msg.what) {
            case 0:
                // Only the exact string "true" shows the card. Otherwise the server's message is
                // shown.
                if ("true".equals(this.activity.mBeanUserCord.getSuccess())) {
                    // Any exception while filling the view is caught and reported as a message
                    // instead of propagating.
                    try {
                        this.activity.setData2View();
                    } catch (Exception e) {
                        ShowUtils.showMsg(this.activity.context, "保存个人信息失败");
                    }
                } else {
                    ShowUtils.showMsg(this.activity.context, this.activity.mBeanUserCord.getMessage());
                }
                break;
            case 1:
                // Local cached copies are updated only for the fields that were part of this save.
                if (activity.isChangeUserName) {
                    // The name is read from entity, which saveData already updated with the new
                    // text.
                    SharedPreferencesUtil.getInstance().editPutString("name",
                            activity.entity.getUserInfo().getName());
                    activity.isChangeUserName = false;
                }

                if (activity.userChangedDataMap.containsKey("avatar")) {
                    // The cached avatar is whatever was queued: either the chooser's local path or
                    // the trimmed upload path.
                    String value = activity.userChangedDataMap.get("avatar");
                    SharedPreferencesUtil.getInstance().editPutString("avatar",
                            value);
                }

                if (activity.userChangedDataMap.containsKey("intro")) {
                    String value = activity.userChangedDataMap.get("intro");
                    // An intro that contains a double quote is cached as an empty string instead of
                    // its text.
                    if (value.contains("\"")) {
                        SharedPreferencesUtil.getInstance().editPutString("userInfo", "");
                    } else {
                        SharedPreferencesUtil.getInstance().editPutString("userInfo",
                                value);
                    }
                }

                // Pending picture and company change lists are dropped once the save has succeeded.
                if (activity.userChangedDataMap.containsKey("picAddArray")) {
                    activity.picAddArray = null;
                }

                if (activity.userChangedDataMap.containsKey("picDelArray")) {
                    activity.picDelArray = null;
                }

                if (activity.userChangedDataMap.containsKey("companyList")) {
                    activity.alterCompanyList = null;
                    activity.addCompanyList = null;
                }

                if (activity.userChangedDataMap.containsKey("delCompArray")) {
                    activity.delCompanyIdList = null;
                }

                // The queue is cleared only after the checks above, because they read its keys.
                activity.userChangedDataMap.clear();
                // The record returned by the save replaces the loaded one before the view is rebuilt
                // from it.
                activity.mBeanUserCord = activity.mBeanUserCordBack;
                try {
                    activity.setData2View();
                    ShowUtils.showMsg(this.activity.context, "保存个人信息成功");
                } catch (Exception e) {
                    ShowUtils.showMsg(this.activity.context, "保存个人信息失败");
                }
                break;
            case 2:
                // saveDialog is not null here, because the save path creates it before sending the
                // request.
                this.activity.saveDialog.dismiss();
                // This stays null until a save succeeds, because a failed reply is never stored here.
                if (this.activity.mBeanUserCordBack == null) {
                    ShowUtils.showMsg(this.activity.context, "保存个人信息失败,请检查您的网络连接是否正常!");
                } else {
                    ShowUtils.showMsg(this.activity.context, activity.mBeanUserCordBack.getMessage());
                }

                break;
            case 3:
                // The loading dialog is created once and reused, and it is shown only if it is hidden.
                if (this.activity.saveDialog == null) {
                    this.activity.saveDialog = ShowUtils.createLoadingDialog(this.activity.context, true);
                }

                if (!this.activity.saveDialog.isShowing()) {
                    this.activity.saveDialog.show();
                }

                // The timestamp gives each upload its own cache file, for example
                // cacheDir/<millis>.png.
                String successPath = this.activity.context.getCacheDir() + "/"
                        + System.currentTimeMillis() + ".png";
                // The bitmap is written out before the upload starts, so the uploader gets a file
                // path.
                CommonUtil.saveMyBitmap(this.activity.headBitmap, successPath);
                // The uploader takes a list of paths, and here the list holds just the one file.
                ArrayList<String> list = new ArrayList<String>();
                list.add(successPath);
                new HttpMultipartPost(this.activity, list, new AvatarUploadCallBack(this)).execute();
            }

        }
    }

    static class AvatarUploadCallBack extends HttpMultipartPost.UploadCallBack {
        final ProfileHandler outer;

        AvatarUploadCallBack(ProfileHandler handler) {
            super();
            this.outer = handler;
        }

        /**
         * Keeps only the part of the returned path from the first "/" onward, then saves again with it
         * as the avatar.
         */
        public void onSuccessListener(String pathString) {
            // For example, "upload/2/a.png" has its first "/" at index 6 and becomes "/2/a.png". A
            // path with no "/" makes substring throw.
            this.outer.activity.disposeCollBackData("avatar",
                    pathString.substring(pathString.indexOf("/")));
            // This save goes through the same login check and request as any other edit.
            this.outer.activity.saveData();
        }
    }

    static class CardLoadCallBack extends DataCallBack<BeanUserCord> {
        final ActivityUserSetting activity;

        CardLoadCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * The bean is stored before code 0 is sent, so the handler can read it.
         */
        public void onSuccess(BeanUserCord bean) {
            this.activity.mBeanUserCord = bean;
            this.activity.handler.obtainMessage(0).sendToTarget();
        }
    }

    static class SaveClickListener implements OnClickMyListener {
        final ActivityUserSetting activity;

        SaveClickListener(ActivityUserSetting setting) {
            this.activity = setting;
        }

        public void onClick(View view) {
            // The text is trimmed, so an intro of only spaces counts as empty.
            String editString = this.activity.et_signature.getText().toString()
                    .trim();
            // An intro is queued only if it differs from the stored one. Clearing a non-empty intro
            // queues an empty string. The save runs either way.
            if (!StringUtil.isEmpty(editString)) {
                // This relies on a loaded card, because entity is read here before saveData's own
                // null check.
                String entityString = this.activity.entity.getUserInfo().getIntro();
                if (!editString.equals(entityString)) {
                    this.activity.disposeCollBackData("intro", editString);
                }
            } else if (!StringUtil.isEmpty(this.activity.entity.getUserInfo()
                    .getIntro())) {
                this.activity.disposeCollBackData("intro", "");
            }

            this.activity.saveData();
        }
    }

    /**
     * Handles the result of saving a card background. The new image is shown only after the server
     * confirms the save.
     */
    static class BannerSaveCallBack extends DataCallBack<DataMessageBean> {
        final ActivityUserSetting activity;

        final String bannerUrl;

        BannerSaveCallBack(ActivityUserSetting setting, String url) {
            super();
            this.activity = setting;
            this.bannerUrl = url;
        }

        public void onSuccess(DataMessageBean bean) {
            // Boolean.valueOf ignores case, so "TRUE" also counts, unlike the "true".equals checks. A
            // null value gives false.
            if (Boolean.valueOf(bean.getSuccess()).booleanValue()) {
                ShowUtils.showMsg(this.activity.context, "保存个性背景成功");
                // The background changes only on this confirmed path, and a failure leaves the old
                // image in place.
                ImageUtils.setImage(this.bannerUrl,
                        this.activity.user_card_bg, R.drawable.usercardbg);
            } else {
                ShowUtils.showMsg(this.activity.context, bean.getMessage());
            }

        }
    }

    static class AvatarChosenCallBack extends ImageChooseDataCallBack {
        final ActivityUserSetting activity;

        AvatarChosenCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * The bitmap is kept so it can be written out and uploaded. The chosen local path is queued as
         * the avatar.
         */
        public void onCallBack(Bitmap bitmap, String path) {
            activity.headBitmap = bitmap;
            this.activity.disposeCollBackData("avatar", path);
            // Because the avatar is queued and saved at once, picking an avatar also sends any
            // other pending edits.
            this.activity.saveData();
        }
    }

    static class StartForResultCallBack implements ForResultCallBack {
        final ActivityUserSetting activity;

        StartForResultCallBack(ActivityUserSetting setting) {
            this.activity = setting;
        }

        /**
         * Lets other code start activities whose results come back to this screen's onActivityResult.
         */
        public void startActivityForResult(Intent intent, int code) {
            this.activity.startActivityForResult(intent, code);
        }
    }

    static class TutorCardShareCallBack extends ShareChoosseCallBack {
        final ActivityUserSetting activity;

        TutorCardShareCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Position 0 fills the intent with the card pictures, the user's name, id and avatar, and type
         * 2. Any other position shares the card instead.
         */
        public void onCallBack(int position, Intent intent) {
            if (position == 0) {
                // The picture list must be an ArrayList at runtime, or this cast throws.
                intent.putStringArrayListExtra("peculiarPic",
                        (ArrayList) this.activity.entity.getUserInfo()
                                .getCardPicList());
                // The name, id and avatar come from UserStateUtil, not from the loaded card.
                intent.putExtra("teacherName", UserStateUtil.getUserName());
                intent.putExtra("teacherId", UserStateUtil.getUserId());
                intent.putExtra("teacherImage", UserStateUtil.getUserAvatar());
                intent.putExtra("type", 2);
            } else {
                this.activity.shareCard();
            }
        }
    }

    static class ConsultantCardShareCallBack extends ShareChoosseCallBack {
        final ActivityUserSetting activity;

        ConsultantCardShareCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Same as the other chooser callback, except that position 0 sets type 3.
         */
        public void onCallBack(int position, Intent intent) {
            if (position == 0) {
                // The picture list must be an ArrayList at runtime, or this cast throws.
                intent.putStringArrayListExtra("peculiarPic",
                        (ArrayList) this.activity.entity.getUserInfo()
                                .getCardPicList());
                intent.putExtra("teacherName", UserStateUtil.getUserName());
                intent.putExtra("teacherId", UserStateUtil.getUserId());
                intent.putExtra("teacherImage", UserStateUtil.getUserAvatar());
                intent.putExtra("type", 3);
            } else {
                this.activity.shareCard();
            }
        }
    }

    static class LoginExpiredCallBack extends UserStateUtil.FailureCallBack {
        final ActivityUserSetting activity;

        LoginExpiredCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Instead of saving, asks the user to log in again. Confirming opens the login screen.
         */
        public void onFailureCallBack() {
            ShowUtils.showDiaLog(this.activity.context, "温馨提示",
                    "用户登录已经过期,需要您先重新登录,再保存设置!", new OpenLoginConfirm(this));
        }
    }

    static class OpenLoginConfirm implements ShowUtils.ConfirmBackCall {
        final LoginExpiredCallBack outer;

        OpenLoginConfirm(LoginExpiredCallBack callBack) {
            this.outer = callBack;
        }

        /**
         * Opens the login screen without finishing this one, so this screen stays in the back stack.
         */
        public void confirmOperation() {
            Intent intent = new Intent(this.outer.activity.context,
                    LoginActivity.class);
            this.outer.activity.context.startActivity(intent);
        }
    }

    static class LoggedInSaveCallBack extends UserStateUtil.SuccessCallBack {
        final ActivityUserSetting activity;

        LoggedInSaveCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Runs once the login check passes: it shows the loading dialog, then sends the collected user
         * info to be saved.
         */
        public void onSuccessCallBack() {
            // The dialog is created once and reused across saves.
            if (this.activity.saveDialog == null) {
                this.activity.saveDialog = ShowUtils.createLoadingDialog(this.activity.context, true);
            }

            if (!this.activity.saveDialog.isShowing()) {
                this.activity.saveDialog.show();
            }

            // The JSON is built at send time, so it holds everything queued up to now.
            this.activity.setHttpRequestData(this.activity.getUserInfo());
        }
    }

    static class DiscardChangesConfirm implements ShowUtils.ConfirmBackCall {
        final ActivityUserSetting activity;

        DiscardChangesConfirm(ActivityUserSetting setting) {
            this.activity = setting;
        }

        /**
         * Confirming the dialog only closes this screen.
         */
        public void confirmOperation() {
            this.activity.finish();
        }
    }

    static class CardSaveCallBack extends DataCallBack<BeanUserCord> {
        final ActivityUserSetting activity;

        CardSaveCallBack(ActivityUserSetting setting) {
            super();
            this.activity = setting;
        }

        /**
         * Only a reply whose success field is exactly "true" is kept and reported as code 1. Any other
         * reply, or a failed request, sends code 2.
         */
        public void onSuccess(BeanUserCord bean) {
            if ("true".equals(bean.getSuccess())) {
                // The reply is stored before code 1 is posted, because the handler copies it into
                // mBeanUserCord.
                this.activity.mBeanUserCordBack = bean;
                this.activity.handler.obtainMessage(1).sendToTarget();
            } else {
                this.activity.handler.obtainMessage(2).sendToTarget();
            }
        }

        public void onFail() {
            // A failed request leaves mBeanUserCordBack as it was. Code 2 then shows either the
            // network message or the message from the last successful save reply.
            this.activity.handler.obtainMessage(2).sendToTarget();
        }
    }
}
