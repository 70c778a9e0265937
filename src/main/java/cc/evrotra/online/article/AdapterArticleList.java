/*
 * Binds a list of article items to recycler rows. The constructor stores the context and list in
 * fields inherited from the base adapter and chooses the row layout. onCreateViewHolder inflates
 * that layout into a MyViewHolder that caches its child views. onBindViewHolder copies one item's
 * image, title, creation time and view count into those views, then hands the holder to the base
 * class.
 */
package cc.evrotra.online.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.article.bean.BeanArticle;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterArticleList extends AbsRecyclerViewAdapter
{
    /**
     * The list is assigned by reference, not copied, so items the caller later adds to the same
     * list object appear once the adapter is notified.
     */
    public AdapterArticleList(Context mContext, List<BeanArticle.ArticleListItem> mList) {
        this.context = mContext;
        this.list = mList;
        setResId(R.layout.pager_daoshi_article_item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on every element of the inherited list being an ArticleListItem, which
        // is the type the constructor accepts.
        BeanArticle.ArticleListItem articleListItem = (BeanArticle.ArticleListItem) list.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        //设置数据
        ImageUtils.setImage(articleListItem.picPath,
                myViewHolder.note_user_image, R.drawable.default_course);
        // Center-crop fills the image view and trims the overflow, so article images of any aspect
        // ratio keep their proportions.
        myViewHolder.note_user_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myViewHolder.note_user_name.setText(articleListItem.title);
        myViewHolder.note_time.setText(articleListItem.createTime);
        myViewHolder.tv_browse_number
                .setText(articleListItem.viewNum);
        super.onBindViewHolder(myViewHolder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView note_user_image;
        ImageView iv_delete;
        TextView note_user_name;
        TextView note_content;
        TextView note_time;
        TextView tv_browse_number;

        /**
         * Each child view is looked up once per holder here rather than on every rebind of the
         * row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            note_user_image = (ImageView) itemView
                    .findViewById(R.id.note_user_image);
            note_user_name = (TextView) itemView
                    .findViewById(R.id.note_user_name);
            note_content = (TextView) itemView
                    .findViewById(R.id.note_content);
            note_time = (TextView) itemView.findViewById(R.id.note_time);
            tv_browse_number = (TextView) itemView
                    .findViewById(R.id.tv_browse_number);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }}


}
