/*
 * Shows a list of articles, one row per ArticleItem, with its picture, title, add time and view
 * count. The type passed in decides whether rows get an edit icon. Tapping the icon opens a bottom
 * dialog with two choices. Edit starts ActivityTeacherCreateOrEditArticle for articles whose type
 * is "2". Delete asks for confirmation, sends a delete request, and on success removes the item
 * and refreshes the list.
 */
package cc.evrotra.online.teacher;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanDaoshiArticle.ArticleItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ShowUtils.ConfirmBackCall;
import cc.evrotra.online.utils.ShowUtils.DelectBackCall2;

import java.util.List;
import java.util.Map;

public class AdapterDaoshiArticle extends AbsRecyclerViewAdapter{

	/**
	 * Only the value 1 shows the edit icon and its edit/delete dialog; any other value hides the
	 * icon.
	 */
	private int type;
	/**
	 * This tag goes unchanged into each delete RequestVO.
	 */
	String TAG;

	/**
	 * The list must hold ArticleItem objects, because onBindViewHolder casts each element to
	 * ArticleItem.
	 */
	public AdapterDaoshiArticle(Context context, List<ArticleItem> list, int type, String TAG) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.TAG = TAG;
		setResId(R.layout.pager_daoshi_article_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(resId,parent,false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The item is final so the nested listeners and network callback can capture it; a
		// non-ArticleItem element throws ClassCastException here.
		final ArticleItem item = (ArticleItem) list.get(position);
		MyViewHolder h = (MyViewHolder) holder;
		ImageUtils.setImage(item.picPath, h.note_user_image, 0);
		h.note_user_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		h.note_user_name.setText(item.title);
		h.note_time.setText(item.addtime);
		h.tv_browse_number.setText(item.viewNum);

		if(type == 1){ // 查看我的文章
			h.iv_edit.setVisibility(View.VISIBLE);
			// The listener is set again on every bind because holders are recycled, so it must
			// capture the item for the current position, not one bound earlier.
			h.iv_edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowUtils.showBottomViewTwoDialog(context, new String[]{context.getString(R.string.edit_article), context.getString(R.string.delete)}, new DelectBackCall2() {
						
						@Override
						public void twoOperation() {
							// Deletion only starts from confirmOperation, so dismissing the
							// confirm dialog sends no request.
							ShowUtils.showDiaLog(context, context.getResources().getString(R.string.remind), context.getResources().getString(R.string.sure_delete_article), new ConfirmBackCall() {
								
								@Override
								public void confirmOperation() {
									// Deletion uses the course-delete parameters and endpoint,
									// with the article id and the fixed second argument "2".
									Map<String, String> map = ParamsMapUtil.deleteCourse(item.articleId, "2");
									RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_COURSE, context, map, new MyBaseParser(BaseBean.class), TAG);
									NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
										
										@Override
										public void onSuccess(BaseBean responseContent) {
											// The success flag is compared as the string "true";
											// any other value, including null, shows the server's
											// message and leaves the list unchanged.
											if("true".equals(responseContent.success)){
												ShowUtils.showMsg(context, context.getResources().getString(R.string.delete_success));
												// Removing by object rather than by the captured
												// position still finds the right row if earlier
												// deletions have shifted indexes;
												// notifyDataSetChanged then rebinds every row.
												list.remove(item);
												notifyDataSetChanged();
											} else {
												ShowUtils.showMsg(context, responseContent.message);
											}							
										}
									});
								}
							});
							
						}
						
						@Override
						public void oneOperation() {
							// Only items whose type is "2" open the editor; every other item shows
							// the edit_article_tip message.
							if("2".equals(item.type)) {
								Intent intent = new Intent(context, ActivityTeacherCreateOrEditArticle.class);
								// The editor gets the article id, its current picture path and its
								// title.
								intent.putExtra("articleId", item.articleId);
								intent.putExtra("orginPic", item.picPath);
								intent.putExtra("articleName", item.title);
								context.startActivity(intent);
							}  else {
								ShowUtils.showMsg(context, context.getString(R.string.edit_article_tip));
							}
							
						}
					}).show();
				}
			});
		} else {
			h.iv_edit.setVisibility(View.GONE);
		}
		
		super.onBindViewHolder(h, position);
}

   class MyViewHolder extends RecyclerView.ViewHolder {

       ImageView note_user_image,iv_delete, iv_edit;
       TextView note_user_name;
       TextView note_content;
       TextView note_time;
       TextView tv_browse_number;
       public MyViewHolder(View view)  {
           super(view);
           note_user_image = (ImageView) view.findViewById(R.id.note_user_image);
           note_user_name = (TextView) view.findViewById(R.id.note_user_name);
           note_content = (TextView) view.findViewById(R.id.note_content);
           note_time = (TextView) view.findViewById(R.id.note_time);
           tv_browse_number = (TextView) view.findViewById(R.id.tv_browse_number);
		   iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		   iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
       }
   }
}
