/*
 * Shows the teacher's picture strings from the picArray argument in a three-column grid, or the
 * no-data view when the list is missing or empty; taps and long presses on items do nothing.
 */
package cc.evrotra.online.teacher;

import android.view.View;

import cc.evrotra.online.base.GridBaseFragment;

import java.util.List;

public class DaoshiMienFragment extends GridBaseFragment<String> {
    @Override
    public void initData() {
        list = (List<String>) getArguments().getSerializable("picArray");
        if(list!=null&&list.size()>0) {
            adapter = new AdapterDaoshiMien(context, list);
            gridRecyclerView.setAdapter(adapter);
        }else{
            ll_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setGridRecyclerView() {
        setGridRecyclerView(3);
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
