/*
 * Shows a preview of an image-text article passed in through the Intent and, when the next-step
 * button is pressed, saves it, shares it, or just closes. initData reads the Intent extras into
 * articleId, picUrl, articleName, dataList and isChange, then fills the header views and renders
 * the items in the web view. initData uses iv_article, so initTwelfthLayout must already have
 * bound the views. A new article takes two requests: createArticle gets an id, and its success
 * posts message 0 to the handler, which runs setArticleData. An existing article goes through
 * editArticle, and a successful save can also share to WeChat Moments.
 */
package cc.evrotra.online.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelBottomBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.HandoutItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.JSUtil;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描 图稿
 */
public class ActivityTeacherArticleScan extends TwoPartModelBottomBaseActivity {

    private X5WebView article_wv;
    private LinearLayout llNodata;
    private ImageView iv_teacher_pic;
    private ImageView iv_article;
    private TextView tv_name;
    private TextView tv_article_name;
    /**
     * Its checked state decides whether a successful save, or an unchanged article, is also
     * shared.
     */
    CheckBox cbShare;
    /**
     * Loading dialog created in initTitle, so initTitle must run before any request. Each request
     * shows it only if hidden and dismisses it in its callbacks.
     */
    Dialog dialog;
    private String picUrl;
    /**
     * Empty means the article is new and must first be created. It is filled from the Intent or
     * from the create response.
     */
    String articleId;
    private String articleName;
    private List<HandoutItem> handoutList;
    private TextView tv_nextstep;
    /**
     * When false, the next-step click sends no request at all.
     */
    boolean isChange;

    List<BeanImageTextItem> dataList;  //设置图稿的数据

    /**
     * Message 0 starts the second creation step. createArticle posts it only after storing the new
     * articleId, so setArticleData always sends a filled id.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setArticleData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends dataList.toString() together with the id from createArticle. The dialog is normally
     * still showing from createArticle, so the check only avoids showing it twice.
     */
    final void setArticleData(){
        if (!dialog.isShowing())
            dialog.show();
        RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_SAVEIMAGETEXT, context,
                ParamsMapUtil.getSaveImageText(dataList.toString(), articleId, "8", picUrl, articleName), new MyBaseParser(BaseBean.class),TAG);
        requestVO.setType("post");
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
            @NonNull
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // Boolean.valueOf is true only for the text "true" in any case. Any other value,
                // null included, falls through to showing the server message.
                if (Boolean.valueOf(baseBean.success)){
                    ShowUtils.showMsg(context,"创建成功");
                    if (cbShare.isChecked()){
                        shareToWeixinQuan();
                    }
                    // The result is set before finish so the calling screen can tell that
                    // something was published.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ShowUtils.showMsg(context,baseBean.message);
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if (dialog.isShowing())
                    dialog.dismiss();
                ShowUtils.showMsg(context,"发布失败，请稍后重试");
            }
        });
    }

    @Override
    public View initBottomLayout() {
        // Returning null leaves this screen with no bottom area.
        return null;
    }

    /**
     * Builds a webpage share whose title is the article name and whose text is the name, a line
     * break and the teacher name.
     */
    final void shareToWeixinQuan(){
        String id = UserStateUtil.getUserId();

        String title = OnlineApp.myApp.context.getString(R.string.app_name);
        String text = articleName+"\n导师: "+ UserStateUtil.getUserName();

		/*********微信分享***********/
        if (!isWeixinAvilible(context)){
            ShowUtils.showMsg(context,"未安装微信，分享失败");
        }else{

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(articleName);
            // picUrl is appended straight to the host, so it is expected to be a path starting
            // with a slash.
            sp.setImageUrl("http://static.coursehost.example"+picUrl);
            sp.setText(text);
            sp.setUrl(ConstantsOnline.SHAR_PPT_COURSE);
            sp.setSite(title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            Platform weixinQuan = ShareSDK.getPlatform(WechatMoments.NAME);
            weixinQuan.share(sp);
        }
    }

    /**
     * Walks every installed package looking for an exact package-name match. It returns false when
     * the list is null or nothing matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns each display item into a HandoutItem and sends the whole list as its toString form.
     */
    final void editArticle(){
        handoutList = new ArrayList<>();
        if (!dialog.isShowing())
            dialog.show();

        for (int i = 0; i < dataList.size(); i++) {
            BeanImageTextItem bti = dataList.get(i);
            HandoutItem hi = new HandoutItem();
            // The number is the item's zero-based position, so three items become "0", "1" and
            // "2".
            hi.number = String.valueOf(i);
            hi.contentId = bti.offlineCourseId;
            hi.offlineCourseType = bti.offlineCourseType;
            hi.offlineCourseImage = bti.offlineCourseImage;

            // Empty text is sent as "" rather than left unset.
            if (!StringUtil.isEmpty(bti.offlineCourseText)){
                hi.annotation = bti.offlineCourseText;
            }else{
                hi.annotation = "";
            }

            // A missing open flag defaults to "1".
            if (StringUtil.isEmpty(bti.isOpen)) {
                hi.openType = "1";
            }else {
                hi.openType = bti.isOpen;
            }
            handoutList.add(hi);
        }

        RequestVO requestVO = new RequestVO(ConstantsOnline.EDIT_HANDOUT, context,
                ParamsMapUtil.editArticle(handoutList.toString(), articleName, picUrl, articleId), new MyBaseParser(BaseBean.class),TAG);
        requestVO.setType("post");
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
            @NonNull
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (dialog.isShowing())
                    dialog.dismiss();
                if (Boolean.valueOf(baseBean.success)){
                    ShowUtils.showMsg(context,"修改成功");
                    if (cbShare.isChecked()){
                        shareToWeixinQuan();
                    }
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ShowUtils.showMsg(context,baseBean.message);
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if (dialog.isShowing())
                    dialog.dismiss();
                ShowUtils.showMsg(context,"发布失败，请稍后重试");
            }
        });

    }

    /**
     * First step of creating an article, which sends only the user id. The dialog stays open on
     * success because setArticleData continues with it.
     */
    final void createArticle(){
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // No setType call is made here, unlike the two save requests.
        RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_ARTICLE, context,
                ParamsMapUtil.getUserId(), new MyBaseParser(BeanAtricleCreate.class),TAG);

        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanAtricleCreate>() {
            @NonNull
            @Override
            public void onSuccess(BeanAtricleCreate beanAtricleCreate) {
                // All three conditions must hold before the id is trusted. Otherwise the server
                // message is shown and the dialog is closed.
                if (beanAtricleCreate.entity != null && ! StringUtil.isEmpty(beanAtricleCreate.entity.articleId)  && Boolean.valueOf(beanAtricleCreate.success)) {
                    articleId = beanAtricleCreate.entity.articleId;
                    // The save is handed to the handler instead of being called directly from the
                    // callback.
                    handler.obtainMessage(0).sendToTarget();
                }else{
                    ShowUtils.showMsg(context, beanAtricleCreate.message);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                ShowUtils.showMsg(context,getString(R.string.try_later));
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Override
    public View initTwelfthLayout() {
        // Inflates the layout and binds the views that initData later fills.
        View view = View.inflate(context, R.layout.layout_article_scan, null);
        article_wv = (X5WebView) view.findViewById(R.id.wv);
        llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_teacher_pic = (ImageView) view.findViewById(R.id.iv_teacher_pic);
        iv_article = (ImageView) view.findViewById(R.id.iv_article);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_article_name = (TextView) view.findViewById(R.id.tv_article_name);
        cbShare = (CheckBox) view.findViewById(R.id.cb_share);
        tv_nextstep = (TextView) view.findViewById(R.id.tv_nextstep);

        tv_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChange){ // 图稿内容有改变的情况
                    if (StringUtil.isEmpty(articleId)){ //创建图稿的情况下
                        createArticle();
                    }else{ //编辑图稿
                        editArticle();
                    }
                }else{ //没有内容改变
                    if (cbShare.isChecked()){   //分享到微信朋友圈
                        shareToWeixinQuan();
                        // Sharing without saving still reports RESULT_OK to the caller.
                        setResult(RESULT_OK);
                        finish();
                    }else{ // 无任何操作
                        ShowUtils.showMsg(context,getString(R.string.no_new_send));
                        // Finishing without setResult leaves the caller with the default
                        // RESULT_CANCELED.
                        finish();
                    }
                }
            }
        });

        // The sharing SDK is initialised here, before any click can reach shareToWeixinQuan.
        MobSDK.init(context);

        return view;
    }


    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.publish_scan));

        dialog = ShowUtils.createLoadingDialog(context, true);
    }

    @Override
    protected void initData() {

        isChange = getIntent().getBooleanExtra("isChange",false);
        articleId = getIntent().getStringExtra("articleId");
        picUrl = getIntent().getStringExtra("articlePic");
        articleName = getIntent().getStringExtra("articleName");
        dataList = new ArrayList<>();
        // Replaces the empty list just created with the serialized list from the Intent.
        dataList = (List<BeanImageTextItem>) getIntent().getSerializableExtra("articleData");

        int width = ScreenUtil.getInstance(context).getScreenWidth();
        LinearLayout.LayoutParams iv_paramsIv = (LinearLayout.LayoutParams) iv_article
                .getLayoutParams();
        // Keeps a 1080:600 aspect ratio. For example, a 720 px wide screen gives 720 × 600 / 1080
        // = 400 px.
        iv_paramsIv.height = width * 600 / 1080;
        iv_article.setLayoutParams(iv_paramsIv);
        ImageUtils.setImage(picUrl,iv_article,R.drawable.default_header);
        tv_article_name.setText(articleName);

        ImageUtils.setImage(UserStateUtil.getUserAvatar(),iv_teacher_pic,R.drawable.default_header);
        tv_name.setText(UserStateUtil.getUserName());

        // A non-empty list is rendered as HTML built by JSUtil with no base URL. An empty list
        // shows the no-data view instead.
        if (dataList.size()>0){
            article_wv.setVisibility(View.VISIBLE);
            article_wv.loadDataWithBaseURL(null,JSUtil.getJSString(dataList),"text/html", "utf-8",null);
            llNodata.setVisibility(View.GONE);
        }else {
            llNodata.setVisibility(View.VISIBLE);
            article_wv.setVisibility(View.GONE);
        }

    }

    /**
     * Response of the create request. MyBaseParser fills entity.articleId, which createArticle
     * checks before moving on to the save.
     */
    class BeanAtricleCreate extends BaseBean{
    	public Entity entity;
        class Entity{
         public String articleId;
         }
    }
}
