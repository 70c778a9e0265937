/*
 * Abstract activity that builds the live-room layout. It inflates a view with a top slot, a tabbed
 * ViewPager and a bottom chat bar, then fills the top slot from initTopLayout and the pages from
 * setupViewPager. The chat bar is shown only while the pager is on its last page, except where
 * setChatMessage or setchatVisibility force it. Touching the edit text calls the
 * chatEditTextOnClick hook, and the send button posts through the chat fragment given to
 * setChatFragment unless mIsSpeak blocks it. initContentView must run before any method that
 * touches views, and initTabsViewPager must run before setLlBottomVieibility, which reads the
 * adapter.
 */
package cc.evrotra.online.base;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import buka.tv.utils.text.StringUtil2;

import cc.evrotra.online.R;
import cc.evrotra.online.live.FragmentBKTelecastChat;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.LinkedHashMap;

/**
 * 带标签页和底部聊天输入框的基础页
 */

public abstract class LayoutTabsNoBaseActivity extends TitleBaseActivity {
    /**
     * 是否显示软键盘
     */
    private boolean isKeyboardShowed = true;

    ViewPager viewPager;
    RelativeLayout rl_Bottom;
    private TabLayout tabs;
    private View view;

    EditText mChatEditText;
    /**
     * 发言状态 true为禁言，false正常
     */
    protected boolean mIsSpeak = false;

    @Override
    public View initContentView() {
        // Inflated with no root, so the returned view has no parent until the caller places it.
        view = View.inflate(context, R.layout.layout_no_viewpager, null);

        LinearLayout llTop = (LinearLayout) view.findViewById(R.id.ll_top);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        rl_Bottom = (RelativeLayout) view.findViewById(R.id.ll_bottom);
        tabs = (TabLayout) view.findViewById(R.id.tabs);

        // A null result leaves the top slot empty.
        View childView = initTopLayout();
        if (childView != null) {
            //如果有布局就直接添加到上层，填充顶层
            llTop.addView(childView);
        }

        /***聊天发送消息**/
        Button chatSendMsg = (Button) view.findViewById(R.id.chat_sendmsg);
        ImageView chatOut = (ImageView) view.findViewById(R.id.chat_expression);
        mChatEditText = (EditText) view.findViewById(R.id.chat_edittext);
        //多行文本输入
        mChatEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Fires the hook on ACTION_DOWN only, passing the current text or "" when it is empty. It
        // returns false so the EditText still handles the touch itself.
        mChatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    chatEditTextOnClick(StringUtil2.isEmpty(mChatEditText.getText().toString()) ? "" : mChatEditText.getText().toString());
                }
                return false;
            }
        });
        // This activity is the listener; onClick handles only the send button, so clicks on
        // chatOut reach super.onClick alone.
        chatSendMsg.setOnClickListener(this);
        chatOut.setOnClickListener(this);
        return view;
    }

    /**
     * 初始化顶层视图显示
     */
    public abstract View initTopLayout();

    /**
     * 设置viewpagerTab
     *
     * @return
     */
    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chat_sendmsg:
                if (mIsSpeak) {
                    ShowUtils.showMsg(context, "全局禁言中");
                } else {
                    // The raw text is sent without trimming.
                    inputSendMessage(mChatEditText.getText().toString());
                }
                break;
        }
    }


    /**
     * 输入框 发送消息
     *
     * @param message
     */
    protected void inputSendMessage(String message) {
        // setChatFragment must have been called first, since the field stays null until then. The
        // field is cleared only in the success callback, so the text stays if sending does not
        // succeed.
        fragmentBKTelecastChat.sendChat(message, new UserStateUtil.SuccessCallBack() {
            @Override
            public void onSuccessCallBack() {
                mChatEditText.setText("");
            }
        });
    }

    private FragmentBKTelecastChat fragmentBKTelecastChat;

    //设置 聊天 传递数据
    public void setChatFragment(FragmentBKTelecastChat fragmentBKTelecastChat) {
        this.fragmentBKTelecastChat = fragmentBKTelecastChat;
    }


    private void showInputMethod(EditText editText) {
        editText.requestFocus();
        // When the keyboard was last hidden, the cursor is moved to the end of the text before the
        // keyboard is shown again.
        if (!isKeyboardShowed) {
            editText.setSelection(editText.getText().length());
            isKeyboardShowed = true;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    protected void hideInputMethod() {
        // Resetting the flag makes the next showInputMethod move the cursor to the end; this needs
        // mChatEditText from initContentView.
        isKeyboardShowed = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
        mChatEditText.clearFocus();
    }


    /**
     * 初始化标签viewpager数据
     */
    public void initTabsViewPager() {
        //viewpager多个界面
        LinkedHashMap<String, BaseFragment> listFragment = setupViewPager();
        // A null or empty map leaves the pager without an adapter and the tabs unset.
        if (listFragment != null) {
            int count = listFragment.size();
            if (count > 0) {
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


                // LinkedHashMap keeps insertion order, so tab order follows the order the subclass
                // put the entries in, and each key becomes a tab title.
                for (String key : listFragment.keySet()) {
                    adapter.addFrag(listFragment.get(key), key);
                }
                //设置viewpager缓存的页面
                viewPager.setOffscreenPageLimit(count);
                viewPager.setAdapter(adapter);
                tabs.setupWithViewPager(viewPager);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //仅最后一页显示底部输入框
                        if (position == viewPager.getAdapter().getCount() - 1) {
                            rl_Bottom.setVisibility(View.VISIBLE);
                        } else {
                            rl_Bottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    /**
     * 显示隐藏tablayout
     */
    public void setTwelfthLayoutVisibility(int visibility) {
        // Hides or shows both the tab strip and the pager.
        tabs.setVisibility(visibility);
        viewPager.setVisibility(visibility);
    }

    /**
     * 显示隐藏ll_bottom
     */
    public void setLlBottomVieibility(int visibility) {

        // Applies only on the last page, so a VISIBLE request on an earlier page leaves the bar
        // hidden.
        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {

            rl_Bottom.setVisibility(visibility);
        }
    }

    /**
     * 聊天输入框点击  可以体现 是否禁言等 逻辑处理
     */

    public void chatEditTextOnClick(String channel) {

    }

    /**
     * 设置有是否显示输入框
     */
    protected void setchatVisibility(int visibility) {
        // Unlike setLlBottomVieibility, this applies whatever page is showing.
        rl_Bottom.setVisibility(visibility);
    }

    /**
     * 设置输入框的值
     */
    public void setChatMessage(String message) {
        // The bar is forced visible on any page. message must not be null, since its length places
        // the cursor at the end.
        if (rl_Bottom.getVisibility() == View.GONE) {
            rl_Bottom.setVisibility(View.VISIBLE);
        }
        mChatEditText.setText(message);
        mChatEditText.setFocusable(true);
        mChatEditText.setSelection(message.length());
    }

    protected void setIsSpeak(boolean mIsSpeak) {
        // true blocks sending from the send button and the input dialog, and stops the dialog from
        // opening.
        this.mIsSpeak = mIsSpeak;
    }

}
