/*
 * Shows an HTML course outline taken from the fragment arguments in an inflated web view; initData
 * needs the top and twelfth layout methods to have run first.
 */
package cc.evrotra.online.upuniversity;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

//大纲
public class IntroduceOutlineFragment extends TwoPartModelTopNSVBaseFragment {

    private X5WebView wv_outline_course;
    private String courseOutLine;


    @Override
    public void initData() {
        //webview网页
        if (StringUtil.isEmpty(wv_outline_course.getUrl())) {
                // Loads only while no URL is set, so repeated calls don't reload the page.
                wv_outline_course.loadDataWithBaseURL(null, courseOutLine, "text/html", "utf-8", null);
        }
    }


    @Override
    public View initTopLayout() {
        // Reads the outline only; no top view is returned.
        courseOutLine = (String) getArguments().getSerializable("CourseOutLine");
        return null;
    }

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_webview, null);

        wv_outline_course = (X5WebView) view.findViewById(R.id.wv);
        return view;
    }
}
