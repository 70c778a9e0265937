/*
 * Fills the middle slot of the three-part page with a ListView and a no-content view, and leaves
 * top and bottom to subclasses.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.evrotra.online.R;

/**
 * 顶部、ListView 列表、底部三部分的页面；顶部和底部由子类提供
 */
public abstract class ThreePartModelListBaseActivity extends ThreePartModelBaseActivity {
    private ListView listView;
    //无内容提示布局
    private LinearLayout ll_nodata;

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_listview_nodata, null);
        listView = (ListView) view.findViewById(R.id.listview);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        return view;
    }

    /**
     * Works only after initTwelfthLayout has created the ListView.
     */
    public void setListView(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Nothing here switches the no-content view on the adapter's behalf; the subclass sets it
     * itself, for example to VISIBLE when its data is empty.
     */
    public void setNocontentVisibility(int visibility) {
        ll_nodata.setVisibility(visibility);
    }
}
