/*
 * Binds course reflection items (CourseAssessBean.AssessItem) to rows inflated from the PPT
 * question-detail item layout, showing avatar, name, creation time, position and content. The base
 * adapter holds the list as plain objects, so onBindViewHolder casts each entry back; the
 * constructor's parameter type is what keeps that cast sound. MyViewHolder looks each view up once
 * when a row is created, so binding only sets values.
 */
package cc.evrotra.online.upuniversity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.bean.CourseAssessBean;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

/**
 * 感悟的条目：头像、姓名、时间、职位、内容
 */
public class AdapterInspiration extends AbsRecyclerViewAdapter {

    /**
     * The list is shared, not copied, so entries the owner appends show up after it notifies the
     * adapter.
     */
    public AdapterInspiration(Context context, List<CourseAssessBean.AssessItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the parent's layout params without adding it, since
        // RecyclerView adds rows itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ppt_questiion_detail_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        CourseAssessBean.AssessItem item = (CourseAssessBean.AssessItem) list.get(position);
        ImageUtils.setImage(item.avatar, myViewHolder.inspiration_image_item, R.drawable.default_img);
        myViewHolder.inspiration_name.setText(item.realName);
        myViewHolder.inspiration_time.setText(item.createTime);
        // When StringUtil.isEmpty reports the position empty, the row shows "未设置" (not set)
        // instead.
        myViewHolder.inspiration_industry.setText(StringUtil.isEmpty(item.position) ? "未设置" : item.position);
        myViewHolder.inspiration_context.setText(item.content);
        super.onBindViewHolder(holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView inspiration_image_item;
        TextView inspiration_name;
        TextView inspiration_time;
        TextView inspiration_industry;
        TextView inspiration_context;

        public MyViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);
        }
    }
}
