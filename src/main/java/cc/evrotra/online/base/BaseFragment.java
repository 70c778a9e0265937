/*
 * Fragment base that splits creation into a view step and a data step. context is set from
 * getActivity just before initView, so subclasses can inflate with it, and initData runs in
 * onActivityCreated, after the view returned by initView exists.
 */
package cc.evrotra.online.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：onCreateView 时 initView，视图建好后 initData
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 所在的Activity
     */
    protected Context context;
    /**
     * Empty by default; subclasses may set it.
     */
    public String TAG = "";

    protected abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
}
