/*
 * Binds a RecyclerView of PPT courses, each row showing name, time, address, cover image and
 * price, with a delete action. When the list is null or empty the adapter reports a single row of
 * type 0, which inflates a no-content layout; otherwise every row is type 1. Delete asks for
 * confirmation, sends a delete request for the course, and on a "true" success flag removes the
 * item from the list and redraws. The list and context live in fields of AbsRecyclerViewAdapter,
 * whose onBindViewHolder runs after each bind.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTCourseList;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 类描述：ppt课程列表适配器
 */

public class PptCourseListAdapter extends AbsRecyclerViewAdapter {

    /**
     * Request tag passed to each delete RequestVO.
     */
    String TAG;

    public PptCourseListAdapter(Context context, List<BeanPPTCourseList.CourseItem> list, String TAG) {
        // The caller's list object is kept, so items removed on delete also disappear from that
        // list.
        this.list = list;
        this.context = context;
        this.TAG = TAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;

        // 0 表示无内容布局
        if (viewType == 0) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pptcourse_no_content, parent, false);
            holder = new MyNoContentViewHolder(view);

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_pptcourse_item, parent, false);
            holder = new MyViewHolder(view);

        }
        return holder;

    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType = 1;
        // Type 0 only when there is nothing to show, matching the single placeholder row that
        // getItemCount reports then.
        if (list == null || list.size() == 0) {
            itemViewType = 0;

        } else {
            itemViewType = 1;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {

        // A null or empty list still counts as one row, the placeholder; a list of 3 courses gives
        // 3.
        return list != null && list.size() != 0 ? list.size() : 1;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only course rows are filled in; the no-content holder has nothing to bind.
        if (holder instanceof MyViewHolder) {

            final BeanPPTCourseList.CourseItem bean = (BeanPPTCourseList.CourseItem) list.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.note_user_name.setText("[ " + bean.name + " ]");
            // The time is cut at its last colon, so '10:30:00' shows '10:30'; an empty time shows
            // '无'.
            if (StringUtil.isEmpty(bean.courseTime)) {
                viewHolder.note_time.setText("无");
            } else {
                viewHolder.note_time.setText(bean.courseTime.substring(0,bean.courseTime.lastIndexOf(":")));
            }

            if (StringUtil.isEmpty(bean.courseAddress)) {
                viewHolder.note_content.setText("无");
            } else {
                viewHolder.note_content.setText(bean.courseAddress);
            }

            // The default cover is set on every bind, replacing any image a recycled holder had; a
            // logo, when present, is then requested with the same default.
            viewHolder.sport_image.setImageResource(R.drawable.default_course);
            if (!StringUtil.isEmpty(bean.logo)){
                ImageUtils.setImage(bean.logo, viewHolder.sport_image, R.drawable.default_course);
            }
            // The price text is parsed as a float: '0' or '0.00' shows the free label, and '12.5'
            // shows '¥ 12.5'.
            if (0f == Float.valueOf(bean.coursePrice)){
                viewHolder.course_price.setText(context.getResources().getString(R.string.buy_free));
            } else {
                viewHolder.course_price.setText("¥ "+bean.coursePrice);
            }


            // Each bind installs a new listener that captures this position.
            viewHolder.course_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShowUtils.showDiaLog(context, context.getResources().getString(R.string.remind),
                            context.getResources().getString(R.string.sure_delete_course),
                            new ShowUtils.ConfirmBackCall() {
                                @Override
                                public void confirmOperation() {
                                    // The item is fetched by the captured position when the user
                                    // confirms, and that same object is the one removed on
                                    // success.
                                    final BeanPPTCourseList.CourseItem item = (BeanPPTCourseList.CourseItem) list.get(position);
                                    Map<String, String> params = ParamsMapUtil.deleteCourse(item.courseId, "1");
                                    RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_COURSE, context, params, new MyBaseParser(BaseBean.class), TAG);

                                    NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {

                                        @Override
                                        public void onSuccess(BaseBean bean) {
											// Only a success flag of exactly "true" counts;
											// otherwise the server's message is shown and the list
											// is left as it is.
											if ("true".equals(bean.success)) {
												ShowUtils.showMsg(context, context.getResources().getString(R.string.delete_success));

                                                // Removed by object, not index, then the whole list
                                                // is redrawn; removing the last course makes
                                                // getItemCount fall back to the single no-content
                                                // row.
                                                list.remove(item);
                                                notifyDataSetChanged();
											} else {
												ShowUtils.showMsg(context, bean.message);
											}
                                        }
                                    });
                                }
                            });
                }
            });

        }

        // Runs for both holder types, after any course fields have been set.
        super.onBindViewHolder(holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView sport_image;
        TextView note_user_name;
        TextView note_time;
        TextView note_content;
        TextView course_price;
        TextView course_delete;

        public MyViewHolder(View convertView) {
            super(convertView);
            sport_image = (ImageView) convertView.findViewById(R.id.sport_image);

            // screenHeight holds the screen width less the dp_24 margin; the image height is
            // derived from it so the cover keeps a 1080 by 600 shape.
            int screenHeight = ScreenUtil.getInstance(context).getScreenWidth() - (int)context.getResources().getDimension(R.dimen.dp_24);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)sport_image.getLayoutParams();
            // Multiplying before dividing keeps integer precision: a 1080 px screen with a 72 px
            // margin gives 1008 * 600 / 1080 = 560 px, while 600 / 1080 alone would be 0.
            params.height = screenHeight*600/1080;
            sport_image.setLayoutParams(params);
            note_user_name = (TextView) convertView.findViewById(R.id.note_user_name);
            note_time = (TextView) convertView.findViewById(R.id.note_time);
            note_content = (TextView) convertView.findViewById(R.id.note_content);
            course_price = (TextView) convertView.findViewById(R.id.course_price);
            course_delete = (TextView) convertView.findViewById(R.id.course_delete);

        }
    }




    /**
     * Placeholder row shown when there are no courses; it binds nothing.
     */
    class MyNoContentViewHolder extends RecyclerView.ViewHolder {

        public MyNoContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
