/*
 * Base page with a shared title bar: initView sets the title layout and looks up the bar's views.
 * It then lets the subclass set the title in initTitle and appends the view from initContentView
 * to the root container. Clicks on the back area go through onClick, which runs a custom left
 * listener if one was set and otherwise finishes the page. The remaining setters change the title
 * text, the counters and up to two right image and text buttons, wrapping each OnClickMyListener
 * in a View.OnClickListener.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.CommonUtil;

/**
 * 带标题栏的页面：标题栏下面放 initContentView() 返回的内容
 */
public abstract class TitleBaseActivity extends BaseActivity {
    private View titleBar;
    private View backLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView titleNum;
    private ImageView rightButton;
    private ImageView rightButton2;
    private TextView rightText;
    /** 右边文字按钮（网易界面用的名字） */
    protected TextView tv_right;
    private TextView rightText2;
    private TextView rightNum;
    private OnClickMyListener leftListener;
    private LinearLayout contentLayout;

    protected abstract void initTitle();

    protected abstract View initContentView();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_title_base);
        contentLayout = (LinearLayout) findViewById(R.id.ll_root);
        // The title views must be found before initTitle, because the subclass's setTitleText
        // calls use them.
        getTitleView();
        initTitle();
        View contentView = initContentView();
        if (contentView != null) {
            // The content fills the root container in both directions; a null content view is
            // skipped.
            contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 没有数据步骤的页面（网易界面）不必写 initData
     */
    @Override
    protected void initData() {
    }

    /**
     * 在当前布局里找标题栏
     */
    protected void getTitleView() {
        // Searches the whole window, so it finds the bar whatever layout the subclass ended up
        // with.
        getTitleView(getWindow().getDecorView());
    }

    /**
     * Views missing from root stay null; only the back area and the content container are
     * null-checked before use.
     */
    protected void getTitleView(View root) {
        titleBar = root.findViewById(R.id.basetitlebar);
        backLayout = root.findViewById(R.id.ll_back);
        leftIcon = (ImageView) root.findViewById(R.id.ib_left);
        titleText = (TextView) root.findViewById(R.id.tv_title_2);
        titleNum = (TextView) root.findViewById(R.id.tv_title_num);
        rightButton = (ImageView) root.findViewById(R.id.ibtn_right);
        rightButton2 = (ImageView) root.findViewById(R.id.ibtn_right2);
        rightText = (TextView) root.findViewById(R.id.tv_next);
        // Both names refer to the same view, so changes made through tv_right show on rightText.
        tv_right = rightText;
        rightText2 = (TextView) root.findViewById(R.id.tv_next2);
        rightNum = (TextView) root.findViewById(R.id.tv_right_num);
    }

    public View getRootView() {
        return contentLayout;
    }

    @Override
    protected void initListener() {
        // A layout without ll_back gets no back handling.
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here; clicks from other views that register this activity
        // are ignored.
        if (v.getId() == R.id.ll_back) {
            if (leftListener != null) {
                leftListener.onClick(v);
            } else {
                finish();
            }
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleTextById(int resId) {
        setTitleText(getString(resId));
    }

    /**
     * Takes a color value, unlike setRightText, which takes a color resource id.
     */
    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleViewVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setContentViewVisibility(int visibility) {
        // 自带布局的子类（PPT、网页）没有内容容器
        if (contentLayout != null) {
            contentLayout.setVisibility(visibility);
        }
    }

    public void setLeftButton(int drawableRes) {
        leftIcon.setImageResource(drawableRes);
    }

    /**
     * 返回键的点击由 listener 处理，不再直接关闭页面
     */
    public void setLeftButton(OnClickMyListener listener) {
        // Passing null restores the default of finishing the page.
        leftListener = listener;
    }

    /**
     * 右边的图片按钮；listener 为 null 时只换图片
     */
    public void setRightButton(int drawableRes, OnClickMyListener listener) {
        setImageButton(rightButton, drawableRes, listener);
    }

    /**
     * 右边第二个图片按钮；listener 为 null 时只换图片
     */
    public void setRightButton2(int drawableRes, OnClickMyListener listener) {
        setImageButton(rightButton2, drawableRes, listener);
    }

    private void setImageButton(ImageView button, int drawableRes, OnClickMyListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setImageResource(drawableRes);
        // With a null listener the button keeps whatever click handler it already had.
        if (listener != null) {
            button.setOnClickListener(new MyClickListener(listener));
        }
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(String text, OnClickMyListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        // Each call replaces the text button's click handler with a new wrapper around listener.
        rightText.setOnClickListener(new MyClickListener(listener));
    }

    public void setRightText(String text, int colorRes, OnClickMyListener listener) {
        setRightText(text, listener);
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 右边第二个文字按钮
     */
    public void setRightText2(String text, int colorRes, OnClickMyListener listener) {
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setText(text);
        rightText2.setTextColor(getResources().getColor(colorRes));
        rightText2.setOnClickListener(new MyClickListener(listener));
    }

    /**
     * 右边第二个文字按钮的颜色与右边距（dp）
     */
    public void setRightText2Margin(int colorRes, int marginDp) {
        rightText2.setTextColor(getResources().getColor(colorRes));
        // Changes padding, not margin: it keeps the left padding, sets top and bottom to 0, and
        // sets the right side to marginDp converted with CommonUtil.dip2px.
        rightText2.setPadding(rightText2.getPaddingLeft(), 0, CommonUtil.dip2px(context, marginDp), 0);
    }

    /**
     * 右边文字旁的数字
     */
    public void setTextRightNum(String num) {
        rightNum.setText(num);
    }

    public void setTextRightNumVisiable(int visibility) {
        rightNum.setVisibility(visibility);
    }

    /**
     * 标题旁的数字
     */
    public void setTextTitleNum(String num) {
        // Setting a number also makes the counter visible.
        titleNum.setVisibility(View.VISIBLE);
        titleNum.setText(num);
    }

    /**
     * Static, so the wrapper holds no reference to the activity beyond what the wrapped listener
     * holds.
     */
    private static class MyClickListener implements View.OnClickListener {
        private final OnClickMyListener listener;

        MyClickListener(OnClickMyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }
}
