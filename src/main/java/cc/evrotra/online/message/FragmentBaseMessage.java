/*
 * Host fragment for a chat session. It reads the session account and optional customization from
 * its arguments, inflates the subclass's layout and installs the subclass's message fragment
 * through switchContent. Back presses and activity results go to that message fragment first, and
 * activity results also go to the customization. Subclasses only supply the message fragment and
 * the layout id.
 */
package cc.evrotra.online.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.UIFragment;
import com.netease.nim.uikit.session.SessionCustomization;

/**
 * 聊天界面基类
 */
public abstract class FragmentBaseMessage extends UIFragment{
    /**
     * 聊天对象帐号
     */
    protected String sessionId;

    /**
     * 会话窗口
     */
    private FragmentMessage messageFragment;

    /**
     * 聊天界面定制参数
     */
    private SessionCustomization customization;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container){
        // Must run before fragment(), because sessionId and customization are filled from the same
        // arguments that subclasses reuse there; getArguments() must be non-null or this throws.
        parseIntent();

        View view = inflater.inflate(getContentViewId(), null);
        messageFragment = (FragmentMessage)switchContent(fragment());
        return view;
    }

    @Override
    public void onBackPressed() {
        // A true return from the message fragment consumes the back press; with no fragment yet
        // the default handling runs.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either target can be null: the fragment before initView, the customization when the
        // arguments carry none.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * ****************************** 初始化 ***************************************
     */

    // 获取聊天对象
    private void parseIntent() {
        sessionId = getArguments().getString("account");
        customization = (SessionCustomization) getArguments().getSerializable("customization");
    }

    /**
     * ****************************** abstract ***************************************
     */

    protected abstract FragmentMessage fragment();

    protected abstract int getContentViewId();
}
