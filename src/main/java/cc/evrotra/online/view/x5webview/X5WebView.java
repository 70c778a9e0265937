/*
 * A plain android.webkit.WebView under this name, with the two constructors for building it in
 * code or from a layout.
 */
package cc.evrotra.online.view.x5webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页控件
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
