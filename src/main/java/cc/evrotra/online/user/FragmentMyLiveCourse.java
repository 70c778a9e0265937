/*
 * Lists the user's live courses and, when one is tapped, checks it with the server before opening
 * the live room. initData loads the list and builds the adapter only once; later loads refill the
 * same list and just notify it. A tap runs getCourseInfo, then joinLiveHome, then skipHome, each
 * waiting on an async callback. The isClick flag stays false from the tap until one of these steps
 * ends, so a second tap in the meantime only shows a wait message. mBeanLiveStudy and liveStatus
 * carry the latest check result from getCourseInfo into joinLiveHome and skipHome.
 */
package cc.evrotra.online.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.util.List;
import java.util.Map;

public class FragmentMyLiveCourse extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem> {
    /**
     * Request tag passed to every RequestVO and to the login and payment helpers; initView reads
     * it from the arguments.
     */
    String TAG;
    private String isok;
    BeanLiveStudy mBeanLiveStudy;
    /**
     * Tap guard. It is true once the adapter is first built and set to false when a tap starts a
     * check. Each path that ends the check sets it back to true.
     */
    boolean isClick;
    /**
     * Live status from the latest course check, written in joinLiveHome and read later in
     * skipHome's success callback; it is not the per-row status shown by the adapter.
     */
    String liveStatus;
    Dialog loadingDialog;

    @Override
    protected View initView(LayoutInflater inflater) {
        // getArguments() must not be null here; if the "TAG" key is missing the default value is
        // used.
        TAG = getArguments().getString("TAG", "ActivityMyCourseV2");
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        return super.initView(inflater);
    }

    @Override
    public void initData() {
        // Fetches the course list; the adapter and its click handler are created only on the first
        // successful load.
        Map<String, String> params = ParamsMapUtil.getMyCourseType("4");
        RequestVO vo = new RequestVO(ConstantsOnline.MY_COURSE, context, params, new MyBaseParser(BeanMyCourse.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanMyCourse>() {
            @Override
            public void onSuccess(BeanMyCourse object) {
                // success is compared as the string "true", so null or any other value takes the
                // message branch.
                if ("true".equals(object.success)) {
                    // Every successful load refills the list the adapter holds with the response entity.
                    if (list == null) { list = object.entity; } else { list.clear(); list.addAll(object.entity); }
                    // Only the first load builds the adapter, and the click listener below reads
                    // the same list object, so later refills are seen through notifyData.
                    if (isAdapterEmpty()) {
                        isClick = true;
                        setRecyclerView(new AdapterMyMentorTelecastList(context, list));
                        setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemLongClick(View view, int position) {
                            }

                            @Override
                            public void onItemClick(View view, int position) {
                                // First tap while idle: lock the guard, then either start the
                                // check or, if logged out, unlock it and show the login prompt.
                                if (isClick) {
                                    isClick = false;
                                    if (UserStateUtil.isLogined()) {
                                        loadingDialog.show();//点击之后启动上课请求接口获取课程状态等信息
                                        getCourseInfo(list.get(position));
                                    } else {
                                        isClick = true;
                                        UserStateUtil.NotLoginDialog(context);
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }

                                    }
                                } else {
                                    if (UserStateUtil.isLogined()) {
                                        ShowUtils.showMsg(context, "正在进入房间，请稍后~");
                                    } else {
                                        UserStateUtil.NotLoginDialog(context);
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        notifyData();
                    }
                } else {
                    ShowUtils.showMsg(context, object.message);
                }
                // The pull/load indicator is stopped whether the response succeeded or not.
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                objectIsNull();
                setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * 上课接口
     */
    final void getCourseInfo(final BeanMyCourse.CourseItem item) {
        // Asks the server for the course's study state. Success hands off to joinLiveHome; every
        // other path unlocks isClick and closes the loading dialog here.
        Map<String, String> params = ParamsMapUtil.getLiveStudyBuka(item.courseId);
        RequestVO vo = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA, context, params, new MyBaseParser(BeanLiveStudy.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanLiveStudy>() {
            @NonNull
            @Override
            public void onSuccess(BeanLiveStudy object) {
                mBeanLiveStudy = object;
                // Boolean.valueOf(String) is true only for "true", ignoring case, so null or any
                // other text counts as failure.
                if (Boolean.valueOf(mBeanLiveStudy.getSuccess())) {
                    joinLiveHome(item);
                } else {
                    isClick = true;
                    ShowUtils.showMsg(context, object.getMessage());
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            }

            @Override
            public void onFail() {
                isClick = true;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 进入课程主页
     */
    final void joinLiveHome(final BeanMyCourse.CourseItem item) {
        // Chooses between entering the room and offering payment. When isok is anything but
        // "true", entry is still allowed if liveStatus is "3" and liveTime is below 300. For
        // example, liveTime "120" goes to skipHome, while "400" shows the purchase dialog.
        isok = mBeanLiveStudy.getEntity().getIsok();
        String liveTime = mBeanLiveStudy.getEntity().getLiveTime();
        liveStatus = mBeanLiveStudy.getEntity().getLiveStatus();
        // If either field is empty the check counts as failed: the tap unlocks and an error
        // message is shown.
        if (!StringUtil.isEmpty(isok) && !StringUtil.isEmpty(liveStatus)) {
            if (!Boolean.valueOf(isok)) {
                //正在直播
                if (liveStatus.equals("3") && Integer.valueOf(liveTime) < 300) {
                    skipHome(item);
                } else {
                    ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            UserStateUtil.turnToPayMentActivity(context, TAG, item.courseId,
                                    item.logo, item.name, item.coursePrice, "ROOM2");
                        }
                    });
                    // The dialog does not block, so the tap is unlocked right away and does not
                    // wait for the user to confirm.
                    isClick = true;
                }
            } else {//已经购买,直接跳转至课程主页
                skipHome(item);
            }
        } else {
            isClick = true;
            ShowUtils.showMsg(context, "请求数据错误,请检查网络!");
        }
        // The loading dialog is closed on every path here. skipHome's callbacks only reset
        // isClick.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void skipHome(final BeanMyCourse.CourseItem item) {

        // Both login callbacks unlock the tap. On success the room is joined only for status "3"
        // or "1" from the stored check result; any other value shows the not-started message.
        UserStateUtil.loginInFailuer(getActivity(), new UserStateUtil.FailureCallBack() {
            @Override
            public void onFailureCallBack() {
                isClick = true;
            }
        }, new UserStateUtil.SuccessCallBack() {
            @Override
            public void onSuccessCallBack() {
                isClick = true;
                switch (liveStatus) {
                    case "3":
                    case "1":
                        XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(), item.courseId);
                        break;
                    default:
                        ShowUtils.showMsg(context, "直播未开始");
                        break;
                }
            }
        }, TAG);
    }

    @Override
    public void onLoadMore() {
        // Paging is not supported: one load returns the whole list, so load-more just reports no
        // more data and turns itself off.
        ShowUtils.showMsg(context, "没有更多数据");
        setHasMore(false);
        setPullLoadMoreCompleted();
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(false);
    }

    /**
     * Binds BeanMyCourse.CourseItem rows to the mentor_telecastlist_item layout. The list it gets
     * is the fragment's own list, so refills show after notifyData.
     */
    public class AdapterMyMentorTelecastList extends AbsRecyclerViewAdapter {

        public AdapterMyMentorTelecastList(Context context, List<BeanMyCourse.CourseItem> list) {
            this.context = context;
            this.list = list;
            setResId(R.layout.mentor_telecastlist_item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BeanMyCourse.CourseItem item = (BeanMyCourse.CourseItem) list.get(position);
            final MyViewHolder holder1 = (MyViewHolder) holder;

            /**
             * 时间特殊显示
             */
            String liveBegainTime = item.liveBegainTime;
            // Starting from an empty array means a missing time falls into the "错误时间" branch
            // through the length check.
            String[] strings = new String[0];
            if (!StringUtil.isEmpty(liveBegainTime)) {
                strings = liveBegainTime.split(" ");
            }
            // The time must have exactly one space. For "<day> 09:45:00", tv_date gets the part
            // before the space, tv_time gets "09:45", and the AM/PM label is AM because 9 < 12.
            // The label is PM from hour 12 up.
            if (2 == strings.length) {
                holder1.tv_date.setText(strings[0]);
                String[] split = strings[1].split(":");
                if (split.length > 1) {
                    holder1.tv_time.setText(split[0] + ":" + split[1]);
                    if (Integer.valueOf(split[0]) < 12) {
                        holder1.tv_amorpm.setText("AM");
                    } else {
                        holder1.tv_amorpm.setText("PM");
                    }
                } else {
                    holder1.tv_amorpm.setText("");
                    holder1.tv_time.setText("错误时间");
                }
            } else {
                holder1.tv_amorpm.setText("");
                holder1.tv_time.setText("错误时间");
                holder1.tv_date.setText("");
            }
            // Sets the image height once its width is known after layout. The listener removes
            // itself so it runs only once per bind. With height = width * 600 / 1080, a width of
            // 1080 gives 600 and a width of 540 gives 300.
            holder1.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder1.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams ps = holder1.courseimage_item.getLayoutParams();
                    ps.height = holder1.courseimage_item.getWidth() * 600 / 1080;
                    holder1.courseimage_item.setLayoutParams(ps);
                }
            });
            ImageUtils.setImage(item.logo, holder1.courseimage_item, R.drawable.default_course);
            holder1.tv_duration.setText(StringUtil.getHourTOSec(Integer.parseInt(item.lessonLength)));
            holder1.tv_theacher_Name.setText(item.teacherName.name);
            holder1.theacher_intro.setText(item.teacherIntro);
            holder1.course_name.setText(item.name);
            ImageUtils.setImage(item.teacherIcon, holder1.iv_teacher_image, R.drawable.default_img);
            holder1.course_count.setText(item.joinNum);
            // This local hides the fragment's liveStatus field; the row uses the item's own
            // status.
            final String liveStatus = item.liveStatus;
            if (StringUtil.isEmpty(liveStatus)) {
                holder1.tv_status.setText("未知");
            } else {
                // Each known status sets its background, text colours and duration visibility
                // together. The code's comments mark "3" as live, "1" as finished and "2" as not
                // started.
                switch (liveStatus) {
                    case "3"://正在直播
                        holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state2);
                        holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                        holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder1.tv_status.setText("正在直播");
                        holder1.tv_duration.setVisibility(View.INVISIBLE);
                        break;
                    case "1"://已经完成
                        holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state3);
                        holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                        holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                        holder1.tv_time.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                        holder1.tv_status.setText("已经完成");
                        holder1.tv_duration.setVisibility(View.VISIBLE);
                        break;
                    case "2"://暂未开始
                        holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state1);
                        holder1.tv_status.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder1.tv_status.setText("暂未开始");
                        holder1.tv_duration.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            // The price row is hidden when the item has no price.
            if (StringUtil.isEmpty(item.coursePrice)) {
                holder1.ll_price.setVisibility(View.GONE);
            } else {
                holder1.ll_price.setVisibility(View.VISIBLE);
                holder1.course_price.setText(item.coursePrice);
            }

            super.onBindViewHolder(holder, position);
        }


        /**
         * Holds the row's views, looked up once when the row is inflated. tv_amorpm, tv_time and
         * tv_status are restyled on every bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            CircleImageView iv_teacher_image;
            TextView tv_time, tv_date, tv_theacher_Name, theacher_intro, course_name, tv_duration, course_count, tv_status, tv_amorpm;
            ImageView courseimage_item;
            TextView course_price;
            LinearLayout ll_price;

            public MyViewHolder(View view) {
                super(view);
                tv_status = view.findViewById(R.id.tv_status);
                tv_time = view.findViewById(R.id.tv_time);
                tv_amorpm = view.findViewById(R.id.tv_amorpm);
                tv_date = view.findViewById(R.id.tv_date);
                iv_teacher_image = view.findViewById(R.id.iv_teacher_image);
                tv_theacher_Name = view.findViewById(R.id.tv_theacher_Name);
                courseimage_item = view.findViewById(R.id.courseimage_item);
                theacher_intro = view.findViewById(R.id.theacher_intro);
                course_name = view.findViewById(R.id.course_name);
                tv_duration = view.findViewById(R.id.tv_duration);// 直播时间
                course_count = view.findViewById(R.id.course_count);//参与人数
                course_price = view.findViewById(R.id.course_price);
                ll_price = view.findViewById(R.id.ll_price);
            }
        }
    }


}
