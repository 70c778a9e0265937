/*
 * Shows a teacher's introduction from the fragment arguments in one of two views: HTML honours
 * content goes into the X5 web view, and otherwise the plain introduct text goes into a TextView.
 */
package cc.evrotra.online.teacher;

import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

public class DaoshiIntroduceFragment extends TwoPartModelTopNSVBaseFragment {

    private TextView teacher_doc;
    private X5WebView wv;
    @Override
    public View initTopLayout() {
        return null;
    }

    @Override
    public View initTwelfthLayout() {
        View inflate = View.inflate(context, R.layout.layout_teacherdoc_textview, null);
        teacher_doc = (TextView) inflate.findViewById(R.id.teacher_doc);
        wv = (X5WebView) inflate.findViewById(R.id.wv);
        return inflate;
    }

    @Override
    public void initData() {
        String introduct = getArguments().getString("introduct");
        String honors = getArguments().getString("honors");
        // Honours take priority. The HTML loads only while the web view has no URL, so a repeated
        // initData does not reload it.
        if(! StringUtil.isEmpty(honors)){
            if(StringUtil.isEmpty(wv.getUrl())){
                wv.setVisibility(View.VISIBLE);
                teacher_doc.setVisibility(View.GONE);
                wv.loadDataWithBaseURL(null, honors, "text/html", "utf-8", null);
            }
        }else{
            // When both arguments are empty, neither view's visibility is changed and the layout
            // defaults stay.
            if (!StringUtil.isEmpty(introduct)) {
                wv.setVisibility(View.GONE);
                teacher_doc.setVisibility(View.VISIBLE);
                teacher_doc.setText(introduct);
            }
        }
    }

}
