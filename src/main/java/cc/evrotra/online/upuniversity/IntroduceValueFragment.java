/*
 * Shows a course's value text as an HTML page in an X5 web view, taking the string from the
 * fragment arguments under the key CourseValue.
 */
package cc.evrotra.online.upuniversity;

import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.NSVBaseFragment;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

public class IntroduceValueFragment extends NSVBaseFragment {

    private String courseValue;
    private X5WebView wv;
    private LinearLayout ll_nodata;

    @Override
    public void initData() {
        // The HTML is loaded only while the view has no URL yet, so a page already loaded is not
        // loaded again.
        if(StringUtil.isEmpty(wv.getUrl())){
            wv.loadDataWithBaseURL(null, courseValue, "text/html", "utf-8", null);
        }
    }

    @Override
    protected View initContentView() {
        courseValue = (String) getArguments().getSerializable("CourseValue");
        View view = View.inflate(context, R.layout.layout_webview, null);
        wv = (X5WebView) view.findViewById(R.id.wv);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        return view;
    }

}
