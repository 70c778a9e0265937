/*
 * Lets the user share a live course through one of four share targets, all handled by
 * OneKeyShareUtil. The constructor stores the course, publisher and display data. onCreate wires
 * the four buttons and sizes the window by orientation, then initView initialises MobSDK and
 * builds the url and description that onClick reads. Each tap calls OneKeyShareUtil.share with a
 * different numeric target and then cancels the dialog. url is ready before any click because
 * initView runs at the end of onCreate.
 */
package cc.evrotra.online.xzb.view;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.OneKeyShareUtil;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.mob.MobSDK;

/**
 * @功能 直播分享弹窗
 */
public class LiveShareDialog extends Dialog implements View.OnClickListener {

    /**
     * vidoeType becomes the type parameter of the share url, and publishId its userid.
     */
    private String courseId, vidoeType, publishId;
    private boolean isPrtart = true;

    private TCBaseActivity mActivity;

    /**
     * initView fills url and may overwrite the description given to the constructor.
     */
    private String shareTile, description, url, imageUrl;

    public LiveShareDialog(@NonNull TCBaseActivity context, String id, String shareTile, String description, String imageUrl, String vidoeType, boolean isPrtart, String publishId) {
        super(context, R.style.memberMenuDialog);
        courseId = id;
        this.shareTile = shareTile;
        this.description = description;
        mActivity = context;
        this.isPrtart = isPrtart;
        this.imageUrl = imageUrl;
        this.vidoeType = vidoeType;
        this.publishId = publishId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(mActivity, R.layout.dialog_xzbshare, null);
        TextView tv_weixin, tv_weixinfrind, tv_qq, tv_weibo;
        tv_weixin = (TextView) root.findViewById(R.id.tv_weixin);
        tv_qq = (TextView) root.findViewById(R.id.tv_qq);
        tv_weixinfrind = (TextView) root.findViewById(R.id.tv_weixinfriend);
        tv_weibo = (TextView) root.findViewById(R.id.tv_weibo);

        tv_weixin.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_weixinfrind.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);

        // Listeners are attached on the inflated root before it becomes the content view; lookups
        // through root work either way.
        setContentView(root);
        // 将属性设置给窗体
        Window dialogWindow = getWindow();
        dialogWindow.setFormat(PixelFormat.TRANSLUCENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (isPrtart)
            dialogWindow.setGravity(Gravity.BOTTOM);

        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (isPrtart) {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            lp.width = displayMetrics.widthPixels;
            // Portrait uses the full display width and 148 dp of height at the bottom; otherwise
            // the window is 294 by 128 dp.
            lp.height = StringUtil.dip2px(148);
            dialogWindow.setAttributes(lp);
        } else {
            lp.width = StringUtil.dip2px(294);
            lp.height = StringUtil.dip2px(128);
            dialogWindow.setAttributes(lp);
        }

        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //点击外面消失
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        // Initialised here, ahead of any click, so this is done before OneKeyShareUtil.share runs.
        MobSDK.init(mActivity);
        setCanceledOnTouchOutside(true);
        // Built from publishId with an a prefix, orientation as 1 for portrait and 0 otherwise,
        // courseId and vidoeType; a null value becomes the text null through string concatenation.
        url = "http://live.example/share/xiaozhibo.html?sdkappid=YOUR_SDK_APP_ID&acctype=YOUR_ACCOUNT_TYPE&userid=a" + publishId + "&videoType=" + (isPrtart ? "1" : "0") + "&courseId=" + courseId + "&type=" + vidoeType;

        // When a name is stored under the key name, description becomes that name followed by the
        // invitation text; otherwise the constructor's description is kept.
        if (!StringUtil.isEmpty(SharedPreferencesUtil.getInstance().spGetString("name"))) {
            description = SharedPreferencesUtil.getInstance().spGetString("name") + mActivity.getString(R.string.join_live_invitation);
        }
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        if (id1 == R.id.tv_weixin) {
            // Targets 1 and 4 pass url in the first link argument; targets 2 and 3 pass null there
            // and url in the later argument.
            OneKeyShareUtil.share(mActivity, 1, url, description, shareTile, imageUrl, null, mActivity.getString(R.string.app_name));
            cancel();
        } else if (id1 == R.id.tv_qq) {
            OneKeyShareUtil.share(mActivity, 2, null, description, shareTile, imageUrl, url, mActivity.getString(R.string.app_name));
            cancel();
        } else if (id1 == R.id.tv_weixinfriend) {
            OneKeyShareUtil.share(mActivity, 4, url, description, shareTile, imageUrl, null, mActivity.getString(R.string.app_name));
            cancel();
        } else {
            // Any other view reaching here is tv_weibo, the only remaining view given this
            // listener.
            OneKeyShareUtil.share(mActivity, 3, null, description, shareTile, imageUrl, url, mActivity.getString(R.string.app_name));
            // Every branch cancels the dialog once the share call returns.
            cancel();
        }
    }

}
