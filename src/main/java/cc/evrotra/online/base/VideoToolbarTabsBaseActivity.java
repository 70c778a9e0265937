/*
 * Adds video playback to a tab page that has a web view header. initVideoData sets the page and
 * toolbar titles. autoPlay loads the address stored under "currentStudyUrl" into the web view,
 * hides the intro image and then calls the subclass hook.
 */
package cc.evrotra.online.base;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

/**
 * 头部 16:9 区域播放课程试看视频（网页播放）的 tab 页面；视频地址取自设置 "currentStudyUrl"
 */
public abstract class VideoToolbarTabsBaseActivity extends WebviewToolbarTabsBaseActivity {

    /**
     * 视频开始播放后回调
     */
    public abstract void onMyCoursePlaySuccessCallBack();

    /**
     * 播放前的数据：视频的标题
     */
    public void initVideoData(String title) {
        setTitleText(title);
        SetToolbarText(title);
    }

    /**
     * 播放设置中的视频地址；没有地址时头部保持原样
     */
    public void autoPlay() {
        String url = SharedPreferencesUtil.getInstance().spGetString("currentStudyUrl");
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // The views are looked up by id, so the page layout must contain an X5WebView with id wv
        // and a view with id iv_intro.
        X5WebView videoWeb = (X5WebView) findViewById(R.id.wv);
        findViewById(R.id.iv_intro).setVisibility(View.GONE);
        videoWeb.setVisibility(View.VISIBLE);
        videoWeb.loadUrl(url);
        onMyCoursePlaySuccessCallBack();
    }
}
