package cc.evrotra.online.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;

/**
 * 带标题栏的页面：标题栏下面放 initContentView() 返回的内容
 */
public abstract class TitleBaseActivity extends BaseActivity {
    private View titleBar;
    private View backLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private LinearLayout contentLayout;

    protected abstract void initTitle();

    protected abstract View initContentView();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_title_base);
        contentLayout = (LinearLayout) findViewById(R.id.ll_root);
        getTitleView();
        initTitle();
        View contentView = initContentView();
        if (contentView != null) {
            contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 在当前布局里找标题栏
     */
    protected void getTitleView() {
        getTitleView(getWindow().getDecorView());
    }

    protected void getTitleView(View root) {
        titleBar = root.findViewById(R.id.basetitlebar);
        backLayout = root.findViewById(R.id.ll_back);
        leftIcon = (ImageView) root.findViewById(R.id.ib_left);
        titleText = (TextView) root.findViewById(R.id.tv_title_2);
    }

    public View getRootView() {
        return contentLayout;
    }

    @Override
    protected void initListener() {
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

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
}
