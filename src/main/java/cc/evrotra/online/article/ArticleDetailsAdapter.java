/*
 * Renders an article page as one list. Position 0 is a web-view header and position 1 is a
 * comment-count title. The remaining positions are comment rows taken from list, or a single
 * placeholder row when list is empty. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. When type is
 * "1", the header loads the article page URL directly. When type is "2", it fetches image-text
 * data with a request tagged by TAG and renders the result as HTML in the web view.
 */
package cc.evrotra.online.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.JSUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;
import cc.evrotra.online.view.MyGridView;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.List;

class ArticleDetailsAdapter extends AbsRecyclerViewAdapter {
    /**
     * Defaults to "1", but the constructor always overwrites it. A null, empty or other value
     * leaves the header blank, because onBindViewHolder handles only "1" and "2".
     */
    private String type = "1";
    private String articleId;
    final String teacherName;
    final String addtime;
    final String articleImage;
    final String articleTitle;
    /**
     * Tag attached to the header's network request; it comes from the constructor's last argument.
     */
    private String TAG;
    public ArticleDetailsAdapter(Context context, List<BeanComments.Entity.CommentItem> list,
                                 String articleId, String type, String teacherName,
                                 String addtime, String articleImage, String articleTitle, String m) {
        this.articleId = articleId;
        this.list = list;
        this.context = context;
        this.type = type;
        this.teacherName = teacherName;
        this.addtime = addtime;
        this.articleImage = articleImage;
        this.articleTitle = articleTitle;
        TAG = m;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1 and 2 get their own layouts. Any other value, which is 3 from
        // getItemViewType, gets the comment-row layout.
        return   viewType == 0 ? new MyHeaderViewHolder(   LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_articedetails_header,parent,false))
                :viewType == 1 ? new MyCommentTitleViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_title,parent,false))
                :viewType == 2 ? new MyNoContentViewHolder(   LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ppt_questiion_no_content,parent,false))
                :new MyViewHolder(   LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ppt_questiion_detail_listview_item,parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyHeaderViewHolder){
            final MyHeaderViewHolder holder1 = (MyHeaderViewHolder) holder;
            if(!(StringUtil.isEmpty(type))){
                if("1".equals(type)){
                    if(!(StringUtil.isEmpty(articleId))){
                        // A web view that already reports a URL is left alone, so rebinding the
                        // header does not load the article again.
                        if (StringUtil.isEmpty(holder1.webview.getUrl())) {
                            holder1.webview.loadUrl(ConstantsOnline.ARTICLE_DETAILS+articleId);
                            super.onBindViewHolder(holder, position);
                        }
                    }
                }else if("2".equals(type)){
                    if(!(StringUtil.isEmpty(articleId))){
                        if (StringUtil.isEmpty(holder1.webview.getUrl())) {
                            // Requests image-text data for articleId with parameter "8", parsed
                            // into BeanImageTextData. The page is filled in only from the success
                            // callback.
                            RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA,context, ParamsMapUtil.getImageTextData(articleId, "8",null),new MyBaseParser<BeanImageTextData>(BeanImageTextData.class),TAG);
                            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanImageTextData>() {
                                @Override
                                @NonNull
                                public void onSuccess(BeanImageTextData result) {
                                    // Boolean.valueOf yields true only for the string "true" in
                                    // any letter case. A null or other success value goes to the
                                    // message branch, and so does a missing entity.
                                    if(Boolean.valueOf(result.success)&&result.entity!=null){
                                        // Null base URL; JSUtil builds the HTML from the fetched
                                        // offline course content plus the teacher name, time,
                                        // image and title given to the constructor.
                                        holder1.webview.loadDataWithBaseURL(null, JSUtil.getJSArticle(result.entity.offlineCourse,teacherName, addtime, articleImage,articleTitle), "text/html", "utf-8", null);
                                    }else{
                                        ShowUtils.showMsg(context,result.message);
                                    }
                                }
                            });
                            super.onBindViewHolder(holder, position);
                        }
                    }
                }
            }

        }else if(holder instanceof MyCommentTitleViewHolder){
            ((MyCommentTitleViewHolder)holder).tv_num.setText("评论 "+list.size());
        }else if(holder instanceof  MyViewHolder){
            // Comment rows start after the header and title, so position 2 maps to list index 0.
            BeanComments.Entity.CommentItem data = (BeanComments.Entity.CommentItem) list.get(position-2);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ImageUtils.setImage(data.studentIcon,myViewHolder.inspiration_image_item,R.drawable.default_img);
            myViewHolder.inspiration_name.setText(data.studentName);
            myViewHolder.inspiration_time.setText(data.time);
            // An empty position falls back to a fixed "not set" label.
            if(!StringUtil.isEmpty(data.position)){
                myViewHolder.inspiration_industry.setText(data.position);
            }else{
                myViewHolder.inspiration_industry.setText("未设置");
            }
            myViewHolder.inspiration_context.setText(data.commentContent);
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always header and title. Past them, a non-empty list gives comment
        // rows (3), and an empty or null list gives the placeholder (2).
        int type = 1;
        if(position==0){
            type = 0;
        }else if(position==1){
            type = 1;
        }else if(list!=null&&list.size()!=0){
            type = 3;
        }else{
            type = 2;
        }
        return type;
    }

    /**
     * With 3 comments this returns 5, and positions 2 to 4 are comments. With none it returns 3,
     * and position 2 is the placeholder row.
     */
    @Override
    public int getItemCount() {
        // 头部和评论标题两项，无评论时再加一项空内容
        return list.size() == 0 ? list.size() + 3 : list.size() + 2;
    }

    class MyHeaderViewHolder extends  RecyclerView.ViewHolder{

        /**
         * Holds the header page; its getUrl decides whether onBindViewHolder loads anything.
         */
        X5WebView webview;
        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            webview =  (X5WebView) itemView.findViewById(R.id.wv);
        }
    }

    class MyCommentTitleViewHolder extends RecyclerView.ViewHolder{

        TextView tv_num;

        public MyCommentTitleViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Views for one comment: avatar, name, time, position label and comment text.
     */
    class MyViewHolder  extends RecyclerView.ViewHolder{
        CircleImageView   inspiration_image_item;
        TextView inspiration_name;
        TextView inspiration_time;
        TextView inspiration_industry;
        TextView inspiration_context;
        MyGridView gv_show_picture;
        public MyViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);
            gv_show_picture = (MyGridView) itemView.findViewById(R.id.gv_show_picture);
        }
    }

    /**
     * Placeholder row for an empty comment list; nothing in it is bound.
     */
    class  MyNoContentViewHolder extends RecyclerView.ViewHolder{

        public MyNoContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter over a list of strings. Each getView inflates a new gv_pic_item view and passes the
     * string at that position to ImageUtils.setImageToImageButton.
     */
    class MyGridViewAdapter extends BaseMyAdapter<String>{

        public MyGridViewAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view1 = View.inflate(context,R.layout.gv_pic_item,null);
            ImageButton pic = (ImageButton) view1.findViewById(R.id.pic);
            ImageUtils.setImageToImageButton(list.get(position),pic,0);
            return view1;
        }
    }
}
