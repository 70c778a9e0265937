package cc.evrotra.online.upuniversity;

import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

/**
 * 导师简介：职业经历为文字，荣誉为 HTML，导师取自参数 "IntroduceTeacher"
 */
public class IntroduceTheacherFragment extends TwoPartModelTopNSVBaseFragment {
    private TextView teacher_doc;
    private X5WebView wv;

    @Override
    public View initTopLayout() {
        return null;
    }

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_teacherdoc_textview, null);
        teacher_doc = (TextView) view.findViewById(R.id.teacher_doc);
        wv = (X5WebView) view.findViewById(R.id.wv);
        return view;
    }

    @Override
    public void initData() {
        CourseIntroduceBean.Entity.Course.TeacherItem teacher = (CourseIntroduceBean.Entity.Course.TeacherItem) getArguments()
                .getSerializable("IntroduceTeacher");
        teacher_doc.setText(teacher.getCareer());
        // 只在还没有加载过时加载荣誉
        if (!StringUtil.isEmpty(teacher.getHonors()) && StringUtil.isEmpty(wv.getUrl())) {
            wv.loadDataWithBaseURL(null, teacher.getHonors(), "text/html", "utf-8", null);
        }
    }
}
