/*
 * Base fragment that builds its layout through the subclass's initView, keeps that root for
 * findView lookups, and offers helpers to add or replace fragments in the host activity's support
 * FragmentManager. Every helper commits with commitAllowingStateLoss, and onBackPressed calls the
 * manager's noteStateNotSaved through reflection. The home/up menu item goes to
 * onNavigateUpClicked, which falls through to onBackPressed. The context and view fields are set
 * only once onCreate and onCreateView have run, so the helpers that use them depend on that
 * lifecycle order.
 */
package com.netease.nim.uikit.common.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.evrotra.online.utils.LogUtils;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class UIFragment extends TFragment {
    /**
     * Host activity captured in onCreate; null until then.
     */
    public Context context;
    /**
     * Root returned by initView; findView searches only inside it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result is stored before being returned so findView works afterwards.
        view = initView(inflater, container);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        LogUtils.d("activity: " + getClass().getSimpleName() + " onCreate()");
    }


    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * Performs no navigation here; it only invokes noteStateNotSaved on the host's support
     * FragmentManager.
     */
    public void onBackPressed() {
        invokeFragmentManagerNoteStateNotSaved();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the up/home item is handled here; every other id goes to the superclass, whose
        // answer is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onNavigateUpClicked();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // Unchecked cast to the caller's expected type, so a mismatched type fails with
        // ClassCastException at the call site; view is null before onCreateView.
        return (T) view.findViewById(resId);
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    protected void showKeyboardDelayed(final View view) {
        if (view != null) {
            // Focus is requested at once so the delayed check below can tell whether it is still
            // held 200 ms later.
            view.requestFocus();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 软键盘
                if (view == null || view.isFocused()) {
                    // If focus moved elsewhere during the delay the keyboard is not shown; with a
                    // null view the check is skipped and the keyboard is always shown.
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    /**
     * Whether the host <code>Activity</code> is destroyed; below API 17, whether this fragment
     * is destroyed or the <code>Activity</code> is finishing.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyedCompatible17();
        } else {
            return isDestroyed() || getActivity().isFinishing();
        }
    }

    @TargetApi(17)
    private boolean isDestroyedCompatible17() {
        return getActivity().isDestroyed();
    }

    /**
     * The returned fragment may be the one already in the container rather than the argument.
     */
    public TFragment addFragment(TFragment fragment) {
        List<TFragment> fragments = new ArrayList<>(1);
        fragments.add(fragment);

        return addFragments(fragments).get(0);
    }

    /**
     * Keeps input order in the result: index i holds fragments.get(i) or the fragment already
     * occupying its container. For example, with [a, b] where a's container already holds x, a is
     * skipped, b is added, and [x, b] is returned after one commit.
     */
    public List<TFragment> addFragments(List<TFragment> fragments) {
        List<TFragment> addedFragments = new ArrayList<>(fragments.size());

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        boolean requiresCommit = false;
        for (int i = 0; i < fragments.size(); i++) {
            TFragment fragment = fragments.get(i);

            int containerId = fragment.getContainerId();
            // The cast assumes any fragment found in these containers is a TFragment.
            TFragment existing = (TFragment) fm.findFragmentById(containerId);

            if (existing == null) {
                ft.add(containerId, fragment);
                requiresCommit = true;
            } else {
                fragment = existing;
            }

            addedFragments.add(i, fragment);
        }

        // only commit the transaction if we've added a fragment
        if (requiresCommit) {
            try {
                // An exception from the commit is discarded and the list is returned as built.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }

        return addedFragments;
    }

    public TFragment switchContent(TFragment newFragment) {
        return switchContent(newFragment, false);
    }


    protected TFragment switchContent(TFragment newFragment, boolean addToBackStack) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace removes whatever is in the target container; with addToBackStack the change is
        // recorded unnamed, so a back press restores the previous fragment.
        ft.replace(newFragment.getContainerId(), newFragment);
        if (addToBackStack)
            ft.addToBackStack(null);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // Returned whether or not the commit threw.
        return newFragment;
    }


    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        // calls FragmentManager#noteStateNotSaved through reflection, without arguments
        ReflectionUtil.invokeMethod(getActivity().getSupportFragmentManager(), "noteStateNotSaved", null);
    }

    /**
     * Same replace as switchContent, but with no back stack option and no return value; a commit
     * exception is printed rather than discarded.
     */
    protected void switchFragmentContent(TFragment targetFragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(targetFragment.getContainerId(), targetFragment);
        // 提交更改
        try {
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    protected boolean isCompatible(int apiLevel) {
        // For example, apiLevel 17 yields true on an API 21 device.
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }
}
