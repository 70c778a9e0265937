package cc.evrotra.online.view.MyTabLayout;

import cc.evrotra.online.upuniversity.bean.SubjectlistBean;

import java.util.List;

/**
 * The subjects a MyTabLayout shows, one tab each, and who is told of a chosen one.
 */
public class TabsBean {

    public interface SelectListener {
        void selectSubject(String id, String name);
    }

    List<SubjectlistBean.SubjectItem> subjects;
    SelectListener listener;

    public TabsBean(List<SubjectlistBean.SubjectItem> subjects, SelectListener listener) {
        this.subjects = subjects;
        this.listener = listener;
    }
}
