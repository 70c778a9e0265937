/*
 * A RecyclerView adapter that shows one circular avatar per schoolmate item, taken from a list it
 * owns. addAll replaces the whole list and refreshes the view. Items with an empty avatar string
 * get the default drawable directly. Otherwise the URL and that default are passed to ImageUtils.
 * The reverse, horizontal ordering comes from the layout manager set by the adapter's user, not
 * from the adapter.
 */
package cc.evrotra.online.bukalive.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evrotra.online.R;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 反转recycleView
 */
public class ReverseHorizontalAdapter extends RecyclerView.Adapter<ReverseHorizontalAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * The list is never null. addAll copies items into it rather than keeping the caller's list.
     */
    private List<SchoolmateOfCourseBean.SchoolmateItem> mList=new ArrayList<SchoolmateOfCourseBean.SchoolmateItem>();

    public ReverseHorizontalAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to the RecyclerView to add the view to the
        // parent.
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_item,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SchoolmateOfCourseBean.SchoolmateItem item=mList.get(position);
        // Holders are recycled, so the else branch must reset the image; otherwise a reused view
        // would keep the previous item's avatar.
        if(!StringUtil.isEmpty(item.avatar)){
            ImageUtils.setImage(item.avatar, holder.iv_avatar, R.drawable.default_schoolmate_avatar);
        }else{
            holder.iv_avatar.setImageResource(R.drawable.default_schoolmate_avatar);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 添加全部
     * @param list
     */
    protected void addAll(List<SchoolmateOfCourseBean.SchoolmateItem> list){
        // A null list leaves the current items in place but still triggers a refresh. An empty
        // list clears the display.
        if(list!=null){
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private final CircleImageView iv_avatar;

        public MyViewHolder(View view) {
            super(view);
            // The cast requires the layout's iv_schoolmate_avatar view to be a CircleImageView.
            iv_avatar = (CircleImageView) view.findViewById(R.id.iv_schoolmate_avatar);
        }
    }

}
