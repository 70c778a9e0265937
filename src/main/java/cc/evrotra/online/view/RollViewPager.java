/*
 * Built in code with its dot views and click callback. The caller gives the image URLs and titles,
 * then startRoll sets the adapter once and posts roll, which moves to the next page every three
 * seconds and reposts itself. Each page change updates the dots and the title through
 * onPageSelected, a touch pauses the timer until the finger lifts, and detaching stops it.
 */
package cc.evrotra.online.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner pager that turns to the next image every few seconds. It marks the dot of the shown
 * image, shows its title and reports a tap on an image with its position.
 */
public class RollViewPager extends ViewPager {

    public interface onPageClick {
        void onclick(int position);
    }

    private static final long ROLL_DELAY = 3000;

    private final List<View> dots;
    private final onPageClick pageClick;
    private TextView titleView;
    /**
     * Starting with empty lists lets getCount and showPage run before the init calls.
     */
    private List<String> titles = new ArrayList<String>();
    private List<String> imgUrls = new ArrayList<String>();
    private boolean rolling;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // The modulo wraps back to the first page: with 3 images, page 2 goes to page 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RollViewPager(Context context, List<View> dots, onPageClick pageClick) {
        super(context);
        this.dots = dots;
        this.pageClick = pageClick;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void initTitleList(TextView titleView, List<String> titles) {
        this.titleView = titleView;
        this.titles = titles;
    }

    public void initImgUrlList(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void startRoll() {
        if (getAdapter() == null) {
            // The adapter is set only on the first start, so the image URLs must be given before
            // then; showPage(0) marks the first dot and title at once.
            setAdapter(new RollAdapter());
            showPage(0);
        }
        // The flag keeps repeated startRoll calls from posting a second roll, which would turn
        // pages twice as often.
        if (!rolling) {
            rolling = true;
            postDelayed(roll, ROLL_DELAY);
        }
    }

    public void stopRoll() {
        rolling = false;
        removeCallbacks(roll);
    }

    private void showPage(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
        }
        // The guard leaves the previous title in place when there are fewer titles than images.
        if (titleView != null && position < titles.size()) {
            titleView.setText(titles.get(position));
        }
    }

    /**
     * A finger on the banner holds the rolling until it is lifted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (rolling) {
            int action = ev.getActionMasked();
            // The pending roll is dropped on touch down. Lifting or cancelling posts a fresh full
            // delay, so the page does not jump right after the finger leaves.
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(roll);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(roll);
                postDelayed(roll, ROLL_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the reposting loop, so a view that is attached again needs startRoll
        // to roll.
        stopRoll();
    }

    private class RollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are made on demand, each with a new ImageView stretched to fill; the final
            // position is captured so a tap reports that page's index.
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.setImage(imgUrls.get(position), iv, R.drawable.rollview_default);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClick != null) {
                        pageClick.onclick(position);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
