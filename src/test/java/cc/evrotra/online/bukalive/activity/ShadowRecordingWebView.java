package cc.evrotra.online.bukalive.activity;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView that keeps every url it was asked to load, in order (Robolectric keeps only
 * the last), and counts how often it was destroyed.
 */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    public final List<String> loaded = new ArrayList<>();
    public int destroyed;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void destroy() {
        destroyed++;
        super.destroy();
    }
}
