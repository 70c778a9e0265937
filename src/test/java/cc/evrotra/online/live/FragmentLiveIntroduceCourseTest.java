/*
 * Adds FragmentLiveIntroduceCourse with a courseInfo argument to a bare FragmentActivity and
 * checks that its WebView was loaded with exactly that HTML as text/html in utf-8.
 */
package cc.evrotra.online.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cc.evrotra.online.R;

/** The live course's introduction tab shows the HTML it is given. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLiveIntroduceCourseTest {

    @Test
    public void showsTheCourseInfoHtml() {
        String html = "<p>三节课讲清<b>团队复盘</b>：目标、结果、差距、下一步。</p>";
        FragmentLiveIntroduceCourse fragment = new FragmentLiveIntroduceCourse();
        Bundle args = new Bundle();
        args.putString("courseInfo", html);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The shadow keeps the last loadDataWithBaseURL call, whose data, MIME type and encoding
        // are compared.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) fragment.getView().findViewById(R.id.wv)).getLastLoadDataWithBaseURL();
        assertEquals(html, shown.data);
        assertEquals("text/html", shown.mimeType);
        assertEquals("utf-8", shown.encoding);
    }
}
