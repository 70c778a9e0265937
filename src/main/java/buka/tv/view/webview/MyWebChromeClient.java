package buka.tv.view.webview;

import android.webkit.WebChromeClient;

/**
 * The courseware page's chrome client. The default handling is kept, which lets the page's
 * alert and confirm boxes show.
 */
public class MyWebChromeClient extends WebChromeClient {
}
