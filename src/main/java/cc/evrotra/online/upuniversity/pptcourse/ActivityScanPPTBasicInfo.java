/*
 * Shows a read-only summary of an offline course passed in as the Serializable "course" extra.
 * initTitle reads the extra, initContentView inflates the layout and finds the views, and initData
 * fills them, so initData needs both to have run first. Each text field is set only when its value
 * is non-empty, and otherwise keeps the layout's default.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;

import cc.evrotra.online.utils.ScreenUtil;

public class ActivityScanPPTBasicInfo extends TitleBaseActivity {

    /**
     * Null when the extra is absent; initData then leaves every view as inflated.
     */
    BeanOfflineCourseDetail.Entity.Course course;

    private TextView tvCourseName;
    private TextView tvPrice;
    private TextView tvStartTime;
    private TextView tvLocal;
    private TextView tvShihe;
    private ImageView iv_pic;



    @Override
    protected void initTitle() {
        setTitleText("基本信息");
        course = (BeanOfflineCourseDetail.Entity.Course) getIntent().getSerializableExtra("course");
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_scan_ppt_info_course, null);
        tvCourseName = (TextView) view.findViewById(R.id.tv_coursename);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvStartTime = (TextView) view.findViewById(R.id.tv_course_time);
        tvLocal = (TextView) view.findViewById(R.id.tv_local);
        tvShihe = (TextView) view.findViewById(R.id.tv_shihe);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        return view;
    }

    @Override
    protected void initData() {
        if(this.course!=null){
            if(!StringUtil.isEmpty(this.course.name)){
                tvCourseName.setText("[ "+this.course.name+" ]");
            }
            if(!StringUtil.isEmpty(this.course.currentPrice)){
                // A fixed ".00" is appended, so a price of 99 shows as "¥ 99.00".
                tvPrice.setText("¥ "+this.course.currentPrice+".00");
            }
            if(!StringUtil.isEmpty(this.course.startTime)){
                // Drops everything from the last colon onward, so 10:30:00 shows as 10:30.
                tvStartTime.setText(this.course.startTime.substring(0,this.course.startTime.lastIndexOf(":")));
            }
            if(!StringUtil.isEmpty(this.course.detailAddress)){
                tvLocal.setText(this.course.detailAddress);
            }
            if(!StringUtil.isEmpty(this.course.suitStudentDesc)){
                tvShihe.setText(this.course.suitStudentDesc);
            }
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
            // Sizes the image at a 1080 by 600 ratio of screen width: a 720 pixel wide screen
            // gives a height of 400.
            imgParams.height = ScreenUtil.getInstance(context).getScreenWidth() * 600 / 1080;
            iv_pic.setLayoutParams(imgParams);
            // Without a logo the view keeps its new height but no image is loaded.
            if(!StringUtil.isEmpty(this.course.courseLogo)){
                ImageUtils.setImage(this.course.courseLogo,iv_pic, R.drawable.default_course);
            }

        }
    }
}
