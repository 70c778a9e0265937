/*
 * Shows article search results in a RecyclerView, one search_article_item row per
 * BeanCollectArticle.ArticleItem. onCreateViewHolder inflates the row and caches its views in
 * MyViewHolder, and onBindViewHolder fills those views from the item at the given position.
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
import cc.evrotra.online.user.bean.BeanCollectArticle;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterSearchArticle extends AbsRecyclerViewAdapter {
    /**
     * The list, context and layout id go into fields of AbsRecyclerViewAdapter, which
     * onCreateViewHolder and onBindViewHolder read.
     */
    public AdapterSearchArticle(Context context, List<BeanCollectArticle.ArticleItem> list) {
        this.list = list;
        this.context = context;
        setResId(R.layout.search_article_item);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item is cast from the base list, so the list must hold only ArticleItem objects.
        // default_course is passed to ImageUtils as the placeholder image, and the view count and
        // creation time are shown as given.
        BeanCollectArticle.ArticleItem articleItem = (BeanCollectArticle.ArticleItem) list.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        ImageUtils.setImage(articleItem.picPath, myHolder.ivPic, R.drawable.default_course);
        myHolder.tv_name.setText(articleItem.getTitle());
        myHolder.tv_number.setText(articleItem.viewNum);
        myHolder.tv_upsend_time.setText(articleItem.createTime);
        super.onBindViewHolder(holder, position);
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic ;
        TextView tv_name, tv_number;
        TextView tv_upsend_time;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_course_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_number = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_upsend_time = (TextView) itemView.findViewById(R.id.tv_up_send_time);
        }
    }
}
