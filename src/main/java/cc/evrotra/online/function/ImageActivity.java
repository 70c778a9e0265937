/*
 * Full-screen image viewer. initData reads the list of image addresses and the start position from
 * the intent. It gives the ViewPager an adapter that builds one ImageView per address, and keeps a
 * "n/total" counter in step as pages change. Each ImageView uses the activity as its click
 * listener, and any click finishes the activity.
 */
package cc.evrotra.online.function;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：image_list 里的图片一张一页，从 image_position 那张开始；点图片关闭
 */
public class ImageActivity extends BaseActivity {
    private ViewPager vp_image;
    private TextView tv_image_index;
    private List<String> imageList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image);
        vp_image = (ViewPager) findViewById(R.id.vp_image);
        tv_image_index = (TextView) findViewById(R.id.tv_image_index);
    }

    @Override
    protected void initListener() {
        vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // 调用方有的用 putStringArrayListExtra，有的用 putExtra(Serializable)
        imageList = (List<String>) getIntent().getSerializableExtra("image_list");
        // A missing list becomes an empty one, so getCount and showIndex can use its size. In that
        // case the counter reads "1/0".
        if (imageList == null) {
            imageList = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("image_position", 0);
        vp_image.setAdapter(new ImagePagerAdapter());
        vp_image.setCurrentItem(position);
        // The counter is set directly here because no page change is reported when the start
        // position is already the current item, as with 0.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so the first of three images shows "1/3".
        tv_image_index.setText((position + 1) + "/" + imageList.size());
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page and removed again in destroyItem. isViewFromObject
            // matches it because the returned object is that same view.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtils.setImage(imageList.get(position), imageView, R.drawable.default_img);
            imageView.setOnClickListener(ImageActivity.this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
