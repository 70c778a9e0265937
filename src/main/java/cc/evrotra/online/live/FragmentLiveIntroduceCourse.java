/*
 * Shows a course introduction as HTML in a web view inside a two-part fragment. initData needs
 * initTopLayout to have read the "courseInfo" argument and initTwelfthLayout to have created the
 * web view.
 */
package cc.evrotra.online.live;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

public class FragmentLiveIntroduceCourse extends TwoPartModelTopNSVBaseFragment{

    private String course;
    private X5WebView wv_outline_course;

    @Override
    public void initData() {
        // Loads only while the view reports no URL, and only when there is HTML to show.
        if(StringUtil.isEmpty(wv_outline_course.getUrl())){
            if(!StringUtil.isEmpty(course)){
                wv_outline_course.loadDataWithBaseURL(null, course, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public View initTopLayout() {
        // The fragment must be created with arguments, and it returns no top view.
        course = getArguments().getString("courseInfo");
        return null;
    }

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_webview, null);
        wv_outline_course= (X5WebView) view.findViewById(R.id.wv);
        return view;
    }
}
