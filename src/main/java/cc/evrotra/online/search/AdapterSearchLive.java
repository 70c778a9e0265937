/*
 * Shows live-broadcast search results from BeanTelecastList.Entity.Live objects, using the
 * search_course_item layout that course results also use plus a live_state text view. Each row
 * shows the image, the name and the view count. The live status string then decides which of the
 * count, the duration or the status line is visible. The inflate-and-cache steps match the other
 * search adapters.
 */
package cc.evrotra.online.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterSearchLive extends AbsRecyclerViewAdapter {
    public AdapterSearchLive(Context context, List<BeanTelecastList.Entity.Live> list) {
        this.list = list;
        this.context = context;
        setResId(R.layout.search_course_item);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item is cast from the base list, so the list must hold only Live objects.
        BeanTelecastList.Entity.Live live = (BeanTelecastList.Entity.Live) list.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        ImageUtils.setImage(live.getCourseImage(), myHolder.ivPic, R.drawable.default_course);
        myHolder.tv_name.setText(live.getCourseName());
        myHolder.tv_number.setText(live.getScanCount());
        //1：直播完成
         switch (live.getLiveStatus()){
            // Status 1 shows the count and the live duration and hides the status line.
            case "1":
                myHolder.tv_number.setVisibility(View.VISIBLE);
                myHolder.tv_time.setVisibility(View.VISIBLE);
                myHolder.tv_live_state.setVisibility(View.GONE);
                myHolder.tv_time.setText(live.getLiveDuration());
                break;
            // Status 2 hides the count and the time, and shows the live_tip string followed by the
            // start time, in the live_tip colour.
            case "2":
                myHolder.tv_number.setVisibility(View.GONE);
                myHolder.tv_time.setVisibility(View.GONE);
                myHolder.tv_live_state.setVisibility(View.VISIBLE);
                myHolder.tv_live_state.setText(context.getResources().getString(R.string.live_tip)+live.getLiveStartTime());
                myHolder.tv_live_state.setTextColor(context.getResources().getColor(R.color.live_tip));
                break;
            // Status 3 shows a fixed text in live_tip2 in place of the count and the time. A
            // status outside these three changes no visibility or text here.
            case "3":
                myHolder.tv_number.setVisibility(View.GONE);
                myHolder.tv_time.setVisibility(View.GONE);
                myHolder.tv_live_state.setVisibility(View.VISIBLE);
                myHolder.tv_live_state.setText("正在直播...");
                myHolder.tv_live_state.setTextColor(context.getResources().getColor(R.color.live_tip2));
                break;
        }
        super.onBindViewHolder(holder, position);
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tv_name, tv_number;
        TextView tv_time;
        TextView tv_live_state ;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_course_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_number = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_live_state = (TextView) itemView.findViewById(R.id.live_state);
        }
    }
}
