/*
 * Base for fragments that borrow the host BaseActivity's network tag and token helper, so both use
 * the same tag. onCreateView fills context, businessTag and tokenUtil from the host and gets the
 * subclass view from createView. onActivityCreated then calls initData, so initData runs after the
 * view exists.
 */
package cc.evrotra.live.file.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.upedu.netutil.net.TokenUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected TokenUtil tokenUtil;
    protected String businessTag;
    private View rootView;
    LayoutInflater inflater;

    public BaseFragment() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            this.context = getActivity().getApplication();
            this.businessTag = ((BaseActivity) getActivity()).businessTag;
            this.tokenUtil = ((BaseActivity) getActivity()).tokenUtil;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        context = getActivity();
        // When the host is not a BaseActivity, businessTag and tokenUtil keep whatever they held
        // before, which may be null.
        if (getActivity() instanceof BaseActivity) {
            this.businessTag = ((BaseActivity) getActivity()).businessTag;
            this.tokenUtil = ((BaseActivity) getActivity()).tokenUtil;
        }
        rootView = createView(inflater);
        // Passing false lets subclasses that handle visibility in onHiddenChanged run their
        // shown-state logic once the view is built.
        onHiddenChanged(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before the super call, after createView has built the view.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void initData();


}
