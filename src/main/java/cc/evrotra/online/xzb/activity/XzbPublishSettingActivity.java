/*
 * Collects the settings for a new live broadcast (title, cover image, ticket price, screen
 * orientation and an agreement tick) and passes them to XzbLivePulisherActivity as Intent extras.
 * The initView and initListener overrides find the views and make this activity their click
 * listener, and onClick then dispatches by view id. A start tap runs onClick, then startLive, then
 * createXzbLive, and each of them can reject the form; the hasClick field guards that path against
 * repeated taps. The image chooser is built lazily, on a cover tap or in onActivityResult, and
 * writes the chosen path back into imageUrl. Before the next screen opens, a receiver is
 * registered so that a CLOSE_PAGE_ACTION broadcast can finish this page.
 */
package cc.evrotra.online.xzb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.live.file.utils.statusbar.TitleBarStatusBar;
import cc.evrotra.online.R;
import cc.evrotra.online.function.RegistLawActivity;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.xzb.utils.XzbLivePushUtil;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.xiaozhibo.interfaces.ImageChooseDataCallBack;
import cc.evrotra.xiaozhibo.userinfo.TCUserInfoMgr;
import cc.evrotra.xiaozhibo.utils.ImageChooseUtil;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.tencent.TIMManager;

import java.util.HashMap;

public class XzbPublishSettingActivity extends BaseActivity {

    private ImageView ivLivePic, ivClose;
    EditText etTitle;
    private EditText etPrice;
    private TextView tvliveTime;
    private Button btnStart;
    /**
     * Orientation code sent as the "screentype" extra: "0" when landscape is picked (also the
     * default set in initView), "1" when portrait is picked.
     */
    private String screen;
    private ImageChooseUtil imageChooseUtil;
    /**
     * Path reported by the image chooser; createXzbLive refuses to start while it is empty, and
     * sends it as both "cover_pic" and "CourseImage".
     */
    String imageUrl;
    private TextView tvLaw;
    private RadioButton rb_port_mode;
    private RadioButton rb_land_mode;
    private boolean hasClick;
    private RadioGroup rg_live_mode;
    private CloseActivityReceiver mCloseActivityReceiver;
    /**
     * Action string matched by CloseActivityReceiver and used as its IntentFilter when it is
     * registered in createXzbLive.
     */
    public static String CLOSE_PAGE_ACTION = "cc.evrotra.online.xzb.activity.closeXzbPublishSettingActivity";
    private CheckBox cb;
    private XzbLivePushUtil xzbLivePushUtil;
    /**
     * Created on first use by disposeCollBackData, which stores the latest chosen image path under
     * the key "live".
     */
    private HashMap<String, String> userChangedDataMap;
    private RadioButton rb_weibo, rb_weixin, rb_qq, rb_quan;



    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_create_live2);
        ivLivePic = (ImageView) findViewById(R.id.iv_live_pic);
        etTitle = (EditText) findViewById(R.id.et_live_title);
        CommonUtil.setEtFilter(etTitle);
        etPrice = (EditText) findViewById(R.id.et_price);
        tvliveTime = (TextView) findViewById(R.id.tv_time);
        btnStart = (Button) findViewById(R.id.btn_start);
        tvLaw = (TextView) findViewById(R.id.tv_guiding);
        rb_port_mode = (RadioButton) findViewById(R.id.rb_port_mode);
        rb_land_mode = (RadioButton) findViewById(R.id.rb_land_mode);
        rg_live_mode = (RadioGroup) findViewById(R.id.rg_live_mode);
        cb = (CheckBox) findViewById(R.id.cb_agree);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        // Shows the current date text from StringUtil.getStringDateLong; the date sent on start is
        // read again at that moment, not taken from this view.
        tvliveTime.setText(StringUtil.getStringDateLong());
        screen = "0";
        rb_weibo = (RadioButton) findViewById(R.id.rb_weibo);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_qq = (RadioButton) findViewById(R.id.rb_qq);
        rb_quan = (RadioButton) findViewById(R.id.rb_quan);

        // Attaches the watcher that limits the price field to two decimal places and normalises
        // leading zeros and dots.
        setPricePoint(etPrice);

        // Shared instance used in onClick to check permissions before the image chooser opens.
        xzbLivePushUtil = XzbLivePushUtil.getInstance();

    }

    @Override
    protected void initListener() {
        // status bar setup for this page
        TitleBarStatusBar.setTitleBarColor((Activity) context);
        // Every control registered here reports to this activity's onClick, which tells them apart
        // by view id.
        ivLivePic.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        tvliveTime.setOnClickListener(this);
        tvLaw.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rb_land_mode.setOnClickListener(this);
        rb_port_mode.setOnClickListener(this);
        rb_weibo.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        rb_qq.setOnClickListener(this);
        rb_quan.setOnClickListener(this);
        // Clears the hint while the title field has focus and restores it from the string resource
        // when focus leaves.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etTitle.setHint("");
                    etTitle.setCursorVisible(true);
                } else {
                    etTitle.setHint(context.getString(R.string.text_createlive_title));
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live_pic) {
            // The chooser opens only when checkPermission returns true; otherwise a no-permission
            // message is shown.
            if (xzbLivePushUtil.checkPermission(XzbPublishSettingActivity.this)) {
                // The chooser is built once and reused. Its callback stores the path, records it
                // in userChangedDataMap and shows the bitmap stretched with FIT_XY.
                if (imageChooseUtil == null) {
                    imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
                        @Override
                        public void onCallBack(Bitmap bitmap, String path, String filePath) {
                            imageUrl = path;
                            disposeCollBackData(path);
                            ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivLivePic.setImageBitmap(bitmap);
                        }
                    }, new ForResultCallBack() {
                        @Override
                        public void startActivityForResult(Intent intent, int reqcode) {
                            // Sends the chooser's requests through this activity, so their results
                            // come back to this class's onActivityResult.
                            XzbPublishSettingActivity.this.startActivityForResult(intent, reqcode);
                        }
                    }, TAG);
                }
                imageChooseUtil.showChooseImageDialog();
            } else {
                ShowUtils.showMsg(context, getString(R.string.no_file_permissions));
            }
        } else if (id == R.id.btn_start) {
            // The agreement box must be ticked first. hasClick blocks a second tap while a start
            // is in progress; createXzbLive clears it when the form is rejected, and onResume
            // clears it on return, so the form can be submitted again.
            if (cb.isChecked()) {
                if (hasClick) {
                    ShowUtils.showMsg(context, getString(R.string.create_live_now));
                } else {
                    hasClick = true;
                    startLive();
                }
            } else {
                ShowUtils.showMsg(context, getString(R.string.sign_agreement_create_live));
            }
        } else if (id == R.id.tv_guiding) {
            startActivity(new Intent(context, RegistLawActivity.class));
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.rb_land_mode) {
            // Landscape is chosen: screen becomes "0". clearCheck followed by check forces the
            // group's selection, and the text colours are swapped so that the chosen mode is shown
            // in white.
            screen = "0";
            rg_live_mode.clearCheck();
            rg_live_mode.check(R.id.rb_land_mode);
            rb_port_mode.setTextColor(getResources().getColor(R.color.live_xieyi));
            rb_land_mode.setTextColor(getResources().getColor(R.color.white));
        } else if (id == R.id.rb_port_mode) {
            // Mirror of the landscape branch: screen becomes "1" and the portrait button gets the
            // white text.
            screen = "1";
            rg_live_mode.clearCheck();
            rg_live_mode.check(R.id.rb_port_mode);
            rb_port_mode.setTextColor(getResources().getColor(R.color.white));
            rb_land_mode.setTextColor(getResources().getColor(R.color.live_xieyi));
        }
    }

    private void startLive() {
        // An empty login user from TIMManager means the live session is not logged in. A toast is
        // shown and hasClick is cleared, so the user can tap start again after logging in.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            Toast.makeText(context, "直播登录失效!请重新登录", Toast.LENGTH_SHORT).show();
            hasClick = false;
        } else {
            createXzbLive();
        }
    }

    private void createXzbLive() {
        // Checks run in this order: a non-blank title, a character count of at most 30 as computed
        // by TCUtils.getCharacterNum, an available network, then a cover image. Each failure shows
        // a message and falls through to the hasClick reset at the end.
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.text_xzbname_input_notentity), Toast.LENGTH_SHORT).show();
        } else if (TCUtils.getCharacterNum(etTitle.getText().toString()) > 30) {
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.text_xzbname_lenght_d), 15), Toast.LENGTH_SHORT)
                    .show();
        } else if (!TCUtils.isNetworkAvailable(XzbPublishSettingActivity.this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.text_xzbcreate_neterr), Toast.LENGTH_SHORT).show();
        } else {
            //验证图片不能为空！！！
            if(StringUtil.isEmpty(imageUrl)){
                ShowUtils.showMsg(context,getString(R.string.publish_needimg));
            }else{
                // A blank price is sent as "0". For example, an empty field gives the extra price
                // "0", and "12.5" is sent as typed.
                String ticket = etPrice.getText().toString().trim();
                if (StringUtil.isEmpty(ticket)) {
                    ticket = "0";
                }
                // The receiver object is created once. It is registered before the publisher
                // screen opens so that a later CLOSE_PAGE_ACTION broadcast finishes this page, and
                // onDestroy unregisters it.
                if (mCloseActivityReceiver == null) {
                    mCloseActivityReceiver = new CloseActivityReceiver();
                }
                registerReceiver(mCloseActivityReceiver, new IntentFilter(CLOSE_PAGE_ACTION));
                Intent intent = new Intent(XzbPublishSettingActivity.this, XzbLivePulisherActivity.class);
                intent.putExtra("time", StringUtil.getStringDate());
                intent.putExtra("room_title", TextUtils.isEmpty(etTitle.getText().toString()) ? TCUserInfoMgr.getInstance().getNickname() : etTitle.getText().toString());
                // User id, nickname and avatar are read from SharedPreferencesUtil under the keys
                // "zxbUserId", "name" and "avatar".
                intent.putExtra("user_id",SharedPreferencesUtil.getInstance().spGetString("zxbUserId"));
                intent.putExtra("user_nick",SharedPreferencesUtil.getInstance().spGetString("name"));
                intent.putExtra("user_headpic",SharedPreferencesUtil.getInstance().spGetString("avatar"));
                intent.putExtra("cover_pic",imageUrl);
                intent.putExtra("user_location", getString(R.string.text_live_close_lbs));
                intent.putExtra("screentype", screen);
                intent.putExtra("CourseImage", imageUrl);
                intent.putExtra("price",ticket);

                startActivity(intent);
                // Returning here skips the reset below, so hasClick stays set while the publisher
                // screen is opening.
                return;
            }

        }
        // Reached only when a check failed; this re-enables the start button.
        hasClick = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives with no chooser first builds the chooser. Every result then goes
        // to the chooser and then to super.
        if (imageChooseUtil == null) {
            // Builds the same chooser as the cover-tap branch, so a result that arrives after this
            // activity was recreated still reaches a chooser.
            imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {
                @Override
                public void onCallBack(Bitmap bitmap, String path, String filePath) {
                    imageUrl = path;
                    disposeCollBackData(path);
                    ivLivePic.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivLivePic.setImageBitmap(bitmap);
                }
            }, new ForResultCallBack() {
                @Override
                public void startActivityForResult(Intent intent, int reqcode) {
                    XzbPublishSettingActivity.this.startActivityForResult(intent, reqcode);
                }
            }, TAG);
        }
        {
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void disposeCollBackData(String imgPath) {
        // Fixed key, so each new choice replaces the previous path in the map.
        String key = "live";
        if (userChangedDataMap == null) {
            userChangedDataMap = new HashMap<String, String>();
        }
        userChangedDataMap.put(key, imgPath);
    }

    private void setPricePoint(final EditText editText) {
        // 输入框小数的位数
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims to two decimal places. For "12.345", length 6 minus 1 minus the dot index
                // 2 gives 3, which is more than 2, so subSequence(0, 5) gives "12.34" and the
                // cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        // setText inside onTextChanged fires this watcher again. The shortened
                        // text passes every check, so the second pass changes nothing.
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero must be followed by a dot. For example, "05" is cut back to "0",
                // while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the page returns from the publisher screen, and also when it is first shown,
        // so the start guard begins cleared.
        hasClick = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after at least one start passed every check, so the unregister
        // call is skipped when none did.
        if (mCloseActivityReceiver != null) {
            unregisterReceiver(mCloseActivityReceiver);
        }
    }

    /**
     * Inner, non-static receiver, so the finish call here closes the enclosing publish-settings
     * activity. The action is checked again before it acts.
     */
    public class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CLOSE_PAGE_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    }

}
