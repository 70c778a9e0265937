/*
 * Activity base that builds a shared title bar above the subclass content. initView sets the
 * title-bar layout, finds the bar's views, lets the subclass adjust them through initTitleViews,
 * sets the back icon, then appends the result of createContentView to the root layout at full
 * size. initListener routes clicks on the bar controls to onClick, which dispatches by view id to
 * stored ViewClickListener callbacks. Back finishes the activity unless a back listener is set;
 * the other controls do nothing without one.
 */
package cc.evrotra.live.file.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.listener.ViewClickListener;

public abstract class TitleBaseActivity extends BaseActivity {
    /**
     * 根布局
     */
    protected LinearLayout contentLayout;
    private TextView titleText;
    private TextView titleNumText;
    private TextView rightNumText;
    private TextView backText;
    private TextView nextText;
    private TextView nextText2;
    private LinearLayout titleBarLayout;
    private LinearLayout backLayout;
    private LinearLayout titleLayout;
    private ImageView leftIcon;
    private ImageButton rightButton;
    private ImageButton rightButton2;
    private ImageButton rightButton3;
    private ViewClickListener backClickListener;
    private ViewClickListener rightClickListener;
    private ViewClickListener right2ClickListener;
    private ViewClickListener right3ClickListener;

    protected abstract void initTitleViews();

    protected abstract View createContentView();

    private ViewClickListener nextClickListener;

    private ViewClickListener next2ClickListener;

    private View lineView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_title_base);
        contentLayout = (LinearLayout) findViewById(R.id.ll_root);
        initTitleBar();
        // Runs after initTitleViews, so it overrides any back icon set there and hides the back
        // text.
        setBackIcon(R.drawable.icon_title_back);
        View contentView = createContentView();
        // A null content view is allowed and leaves only the title bar on screen.
        if (contentView != null) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(contentView);
        }
    }

    void initTitleBar() {
        titleBarLayout = (LinearLayout) findViewById(R.id.basetitlebar);
        titleLayout = (LinearLayout) findViewById(R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        leftIcon = (ImageView) findViewById(R.id.ib_left);
        backText = (TextView) findViewById(R.id.tv_back_2);
        titleText = (TextView) findViewById(R.id.tv_title_2);
        rightButton = (ImageButton) findViewById(R.id.ibtn_right);
        rightButton2 = ((ImageButton) findViewById(R.id.ibtn_right2));
        nextText = (TextView) findViewById(R.id.tv_next);
        nextText2 = (TextView) findViewById(R.id.tv_next2);
        rightButton3 = ((ImageButton) findViewById(R.id.ibtn_right3));
        titleNumText = ((TextView) findViewById(R.id.tv_title_num));
        rightNumText = ((TextView) findViewById(R.id.tv_right_num));
        lineView = findViewById(R.id.view_line);
        // Called only after every bar view has been found, so subclasses can use them here; click
        // listeners are not attached until initListener.
        initTitleViews();
    }

    protected void setBackIcon(int icon) {
        leftIcon.setImageResource(icon);
        backText.setVisibility(View.GONE);
    }

    protected void setTitle(String text) {
        titleText.setText(text);
    }

    protected void setNextButton(String text, ViewClickListener listener) {
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(text);
        // A null listener keeps any earlier one, so the button is shown and keeps its previous
        // action.
        if (listener != null) this.nextClickListener = listener;
    }

    @Override
    protected void initListener() {
        // Runs after initView in BaseActivity.onCreate, when all of these views have been found.
        backLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
        nextText.setOnClickListener(this);
        nextText2.setOnClickListener(this);
        rightButton3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the matching control to its listener; with no listener set, a tap
        // does nothing except on back.
        if (v.getId() == R.id.ll_back) {
            if (backClickListener == null) finish();
            else backClickListener.onClick(backLayout);
        } else if (v.getId() == R.id.ibtn_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(rightButton);
            }
        } else if (v.getId() == R.id.ibtn_right2) {
            if (right2ClickListener != null) {
                right2ClickListener.onClick(rightButton2);
            }
        } else if (v.getId() == R.id.ibtn_right3) {
            if (right3ClickListener != null)
                right3ClickListener.onClick(rightButton3);
        } else if (v.getId() == R.id.tv_next) {
            if (nextClickListener != null)
                nextClickListener.onClick(nextText);
        } else if (v.getId() == R.id.tv_next2) {
            if (next2ClickListener != null)
                next2ClickListener.onClick(nextText);
        }

    }
}
