package cc.evrotra.online.view.MyTabLayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import cc.evrotra.online.upuniversity.bean.SubjectlistBean;

/**
 * A tab bar of subjects: one tab per subject, and a tapped tab tells the TabsBean's listener its
 * subject id and name.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first tab starts selected without a call to the listener; the caller loads its data
     * itself.
     */
    public void setTabs(final TabsBean tabsBean) {
        clearOnTabSelectedListeners();
        removeAllTabs();
        for (SubjectlistBean.SubjectItem item : tabsBean.subjects) {
            addTab(newTab().setText(item.getSubjectName()).setTag(item));
        }
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                SubjectlistBean.SubjectItem item = (SubjectlistBean.SubjectItem) tab.getTag();
                tabsBean.listener.selectSubject(item.getSubjectId(), item.getSubjectName());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }
}
