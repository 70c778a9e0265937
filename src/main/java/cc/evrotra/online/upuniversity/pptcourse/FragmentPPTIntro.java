/*
 * Shows a read-only introduction for a PPT course. The top part is filled from the Course object
 * passed in the "IntroduceCourse" argument, and the lower part fetches the course's introduction
 * image and text items, turns them into HTML and shows them in an X5WebView. initData fills the
 * text fields and starts the request; a successful response is stored in mBeanImageTextData, and
 * then message 0 is posted to the handler, whose setdata renders it.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.JSUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPPTIntro extends TwoPartModelTopNSVBaseFragment {
    private TextView tvCourseName;
    private TextView tvPrice;
    private TextView tvStartTime;
    private TextView tvLocal;
    private TextView tvShihe;
    private X5WebView tv_introduce_course;
    private LinearLayout llNodata;
    private String web;
    private BeanOfflineCourseDetail.Entity.Course course;
    private List<BeanImageTextItem> offlineCourse;
    private View v_bg2;
    /**
     * Taken from the shared preference "courseId", not from the fragment arguments.
     */
    private String courseId;

    @Override
    public View initTopLayout() {
        View view = View.inflate(context, R.layout.layout_pptintroduce_course, null);
        tvCourseName = (TextView) view.findViewById(R.id.tv_coursename);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvStartTime = (TextView) view.findViewById(R.id.tv_course_time);
        tvLocal = (TextView) view.findViewById(R.id.tv_local);
        tvShihe = (TextView) view.findViewById(R.id.tv_shihe);
        v_bg2 = view.findViewById(R.id.v_bg2);
        // initData reads this course's fields directly, so the argument must be present.
        course = (BeanOfflineCourseDetail.Entity.Course) getArguments().getSerializable("IntroduceCourse");
        courseId = SharedPreferencesUtil.getInstance().spGetString("courseId");
        return view;
    }

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_webview, null);
        tv_introduce_course = (X5WebView) view.findViewById(R.id.wv);
        llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        return view;
    }

    @Override
    public void initData() {
        tvCourseName.setText("[ " + course.name + " ]");
        // Only the exact string "0.00" shows the free label; any other price, such as "99.00", is
        // shown as "¥ 99.00".
        if("0.00".equals(course.currentPrice)){
            tvPrice.setText(R.string.buy_free);
        }else {
            tvPrice.setText("¥ " + course.currentPrice);
        }
        // Cuts the text at its last colon, dropping the seconds; for example "08:30:00" becomes
        // "08:30".
        tvStartTime.setText(course.startTime.substring(0, course.startTime.lastIndexOf(":")));
        tvLocal.setText(course.detailAddress);
        tvShihe.setText(course.suitStudentDesc);

        // Uses the same endpoint and introduction type as FragmentPPTImgTextCreate, so this page
        // shows the items edited on that screen.
        RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA, context, ParamsMapUtil.getImageTextData(courseId, FragmentPPTImgTextCreate.TYPE_INTRODUCE+"", null), new MyBaseParser(BeanImageTextData.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanImageTextData>() {
            @NonNull
            @Override
            public void onSuccess(BeanImageTextData mBeanImageTextData2) {
                if (Boolean.valueOf(mBeanImageTextData2.success)) {
                    // The response is stored in a field before message 0 is posted, because
                    // setdata reads it from there.
                    mBeanImageTextData = mBeanImageTextData2;
                    handler.obtainMessage(0).sendToTarget();
                }else {
                    ShowUtils.showMsg(context, mBeanImageTextData2.message);
                }
            }
        });
    }

    BeanImageTextData mBeanImageTextData;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setdata();
                    break;
                default:
                    break;
            }
        }
    };

    final void setdata(){
        // A non-empty list reveals the v_bg2 view, is converted to HTML by JSUtil.getJSString and
        // is loaded with no base URL; a null or empty list hides the web view instead.
        if (mBeanImageTextData.entity.offlineCourse != null && mBeanImageTextData.entity.offlineCourse.size() > 0) {
            v_bg2.setVisibility(View.VISIBLE);
            offlineCourse = new ArrayList<>();
            offlineCourse.addAll(mBeanImageTextData.entity.offlineCourse);
            web = JSUtil.getJSString(offlineCourse);
            tv_introduce_course.loadDataWithBaseURL(null, web, "text/html", "utf-8", null);
        }else {
            tv_introduce_course.setVisibility(View.GONE);
        }
    }
}
