/*
 * A WebView subclass whose static factory builds a full-size, JavaScript-enabled instance that
 * always loads from the network, fits wide pages to the screen with zoom allowed, and draws
 * scrollbars over the content. It also holds a pen flag and a ChromeCallback, both set from
 * outside.
 */
package buka.tv.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MyWebView extends WebView {

    public final String tagName = getClass().getSimpleName();
    private boolean flag = false;


    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static MyWebView createWebView(Context context) {
        MyWebView webView = new MyWebView(context);
        // FrameLayout parameters that fill the parent on both axes; the caller still has to add
        // the view to a container.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new MyWebChromeClient());
        // Wide viewport and overview mode work together: a page is laid out at its own viewport
        // width and then zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(ViewGroup.SCROLLBARS_INSIDE_OVERLAY);
        return webView;
    }

    public void setPenEnabled(boolean flag) {
        this.flag = flag;
    }

    private ChromeCallback chromeClient;

    public void setChromeClient(ChromeCallback chromeClient) {
        this.chromeClient = chromeClient;
    }


    public interface ChromeCallback {
        void leftScroll();

        void rightScroll();
    }


}
