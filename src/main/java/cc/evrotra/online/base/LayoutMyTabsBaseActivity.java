/*
 * Base screen with a collapsing app bar, filled by subclasses through abstract view factories.
 * initContentView inflates activity_mytabs and sets a custom toolbar as the action bar. It then
 * asks, in order, for the tab title, the bottom bar, the top content and the lower content. Each
 * returned view is added to its container, and the container is hidden when the view is null.
 * While the activity is resumed it listens to the app bar offset, toggles the toolbar, and passes
 * every offset on to setAppBarLayoutChanged.
 */
package cc.evrotra.online.base;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.OnClickMyListener;

public abstract class LayoutMyTabsBaseActivity extends TitleBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    public LinearLayout ll_top;
    public LinearLayout llDown;
    public LinearLayout llBottom;
    public LinearLayout llTabTitle;
    public View playerTopLayout;
    public View contentView;
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ImageView toolbar_leftimg;
    private ImageView toolbar_rightimg;
    private TextView toolbar_title;
    /**
     * Set by setToolBarRightButton; the right image ignores clicks until it is non-null.
     */
    OnClickMyListener myToolbarRightButtomListener;
    /*
  *填充顶部内容的方法
  */
    public abstract View initLayoutTop();
    /*
     *填充下面内容的方法
     */
    public abstract View initLayoutDown();

    /**
     * Must return a view: the result is added without a null check, and ViewGroup.addView rejects
     * a null child.
     */
    public abstract View addTabTitle();

    public abstract View addBottomView();

    /**
     * Receives each app bar offset after the toolbar visibility has been updated.
     */
    public abstract void setAppBarLayoutChanged(int verticalOffset);

    @Override
    protected View initContentView() {
        contentView = View.inflate(context, R.layout.activity_mytabs, null);
        ll_top = contentView.findViewById(R.id.ll_top);
        llDown = contentView.findViewById(R.id.ll_mytabs);
        llBottom = contentView.findViewById(R.id.ll_bottom);
        llTabTitle = contentView.findViewById(R.id.ll_tab_title);
        playerTopLayout = contentView.findViewById(R.id.rootview);
        // The built-in top bar gets the fixed video background here; putSeftTitle is what makes it
        // visible.
        playerTopLayout.setBackgroundResource(R.drawable.video_playtop_bg);
        appBarLayout = contentView.findViewById(R.id.appBarLayout);
        coordinatorLayout = contentView.findViewById(R.id.coordinatorLayout);
        collapsingToolbar = contentView.findViewById(R.id.collapse_toolbar);
        // The collapsing layout draws no title; the text goes to toolbar_title through
        // setToolbarText instead.
        collapsingToolbar.setTitleEnabled(false);
        toolbar = contentView.findViewById(R.id.tool_bar);
        toolbar_leftimg = contentView.findViewById(R.id.toolbar_leftimg);
        toolbar_title = contentView.findViewById(R.id.toolbar_title);
        toolbar_rightimg = contentView.findViewById(R.id.toolbar_rightimg);
        setToolbar();
        View view = addTabTitle();

        llTabTitle.addView(view);
        view = addBottomView();
        if (view != null) {
            llBottom.setVisibility(View.VISIBLE);
            llBottom.addView(view);
        } else {
            llBottom.setVisibility(View.GONE);
        }
        /*
     *调用方法填充顶部内容
     */
        view = initLayoutTop();
        if (view != null) {
            ll_top.setVisibility(View.VISIBLE);
            ll_top.addView(view);
        } else {
            ll_top.setVisibility(View.GONE);
        }
        /*
     *调用方法填充下面内容
     */
        view = initLayoutDown();
        if (view != null) {
            llDown.setVisibility(View.VISIBLE);
            llDown.addView(view);
        } else {
            llDown.setVisibility(View.GONE);
        }
        return contentView;
    }

    public void putSeftTitle() {
        playerTopLayout.setVisibility(View.VISIBLE);
        setTitleViewVisibility(View.GONE);
        getTitleView(contentView);
    }

    /*
    *返回本类的跟视图对象
    */
    @Override
    public View getRootView() {
        // Null until initContentView has run.
        return contentView;
    }

    @Override
    protected void initListener() {
        toolbar_leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_rightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myToolbarRightButtomListener != null) {
                    myToolbarRightButtomListener.onClick(v);
                }
            }
        });
        // The toolbar click listeners are attached before the parent's initListener runs.
        super.initListener();
    }

    public void setToolBarRightButton(int res, OnClickMyListener clickListener) {
        toolbar_rightimg.setVisibility(View.VISIBLE);
        toolbar_rightimg.setImageResource(res);
        // A null listener keeps any earlier one, so the button can change icon without losing its
        // action.
        if (clickListener != null) {
            this.myToolbarRightButtomListener = clickListener;
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // Back is handled by toolbar_leftimg, which finishes the activity, so the default up arrow
        // is turned off.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//不显示默认的返回按钮
        toolbar.setClickable(false);
        toolbar.setFocusable(false);
    }

    /**
     * 设置ToolbarTitle
     *
     * @param title
     */
    public void setToolbarText(String title) {
        toolbar_title.setText(title);
    }

    /**
     * 设置toolbar是否显示
     *
     * @param i
     */
    public void setToolbarVisible(int i) {
        toolbar.setVisibility(i);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded, so the toolbar is hidden. Any other
        // offset, such as -40 while collapsing, shows it.
        if (i == 0) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        setAppBarLayoutChanged(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause limits offset callbacks to the resumed state.
        // This relies on initContentView having already assigned appBarLayout.
        appBarLayout.addOnOffsetChangedListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

}
