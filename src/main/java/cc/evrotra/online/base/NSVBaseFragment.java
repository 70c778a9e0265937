/*
 * Puts a subclass's content view inside the NestedScrollView of a fixed layout so the content
 * scrolls; a null content view leaves the scroll view empty.
 */
package cc.evrotra.online.base;

import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;

/**
 * 内容放在NestedScrollView中滚动的Fragment
 */
public abstract class NSVBaseFragment extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(context, R.layout.layout_nestedscrollview, null);
        NestedScrollView nsvView = (NestedScrollView) view.findViewById(R.id.ll_nsv);
        View contentView = initContentView();
        if (contentView != null)
            nsvView.addView(contentView);
        return view;
    }

    /**
     * 加载内容view
     */
    protected abstract View initContentView();

}
