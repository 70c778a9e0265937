/*
 * Binds phone contacts to rows that carry an alphabetical section header and an entry button,
 * which registers the contact's number for a course. getView marks a contact as entered when its
 * number appears in the entering list held in bean. It then either disables the button or wires it
 * to send the entering request. currentNum counts entries for the limit check and rises on each
 * success, and getCurrentNum exposes it. setIndexer, setBean and setIsSearch replace the state
 * that getView reads, and all rows share one loading dialog.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.ContactsBean;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ValidateUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 *        ppt通讯录
 */
@SuppressWarnings("rawtypes")
public class PptContactAdapter extends BaseMyAdapter<ContactsBean> {
	
	/**
	 * Maps list positions to sections; getView uses it to decide which row starts a section and so
	 * shows the header.
	 */
	private SectionIndexer mIndexer;
	private int resource = R.layout.ppt_contact_item;
	private boolean isSearch;
	
	String fromType;
	/**
	 * Count of entries already made, passed in by the caller; when fromType is "1" it caps entries
	 * at 3.
	 */
	int currentNum = 0;
	private EnteringListBean bean;
	String courseId;
	String TAG;
	public PptContactAdapter(Context context, List<ContactsBean> list,SectionIndexer indexer,String fromType,int currentNum,EnteringListBean bean,String courseId,String Tag){
		super(context, list);
		this.mIndexer=indexer;
		this.fromType = fromType;
		this.currentNum = currentNum;
		this.bean = bean;
		this.courseId = courseId;
		this.TAG = Tag;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactsBean item = (ContactsBean)getItem(position);
		LinearLayout layout;
		// Rows are recycled, so every piece of view state below is set again for each position.
		if (convertView == null) {
			layout = (LinearLayout) LayoutInflater.from(context).inflate(resource, null);
		}else{
			layout = (LinearLayout)convertView;
		}
		LinearLayout head = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
		TextView sort_key = (TextView) layout.findViewById(R.id.sort_key);
		TextView phone = (TextView) layout.findViewById(R.id.phone_number);
		TextView nick = (TextView) layout.findViewById(R.id.teacher_name);
		final TextView tv_attention = (TextView) layout.findViewById(R.id.tv_attention);
		// The tag records which contact the row shows now; the request callbacks compare it with
		// their own item to tell whether the row has since been reused for another contact.
		tv_attention.setTag(item);
		CircleImageView icon = (CircleImageView) layout.findViewById(R.id.teacher_image);
		
		//为 控件 赋值
		nick.setText(item.getName());
		phone.setText(item.getPhoneNumber());
		nick.setText(item.getName());
		icon.setImageBitmap(item.getImgPath());

		// A contact whose number matches any entry is marked as entered; this code only ever sets
		// the flag to true, so it stays set on the item for later binds.
		if(bean!=null){
			if(bean.getEntity()!=null){
				if(bean.getEntity().getEnteringList().size()>0){
					for (EnteringListBean.EnteringItem enterItem : bean.getEntity().getEnteringList()) {
						if (item.getPhoneNumber().equals(enterItem.getPhoneNum())) {
							item.setInput(true);
							break;
						}
					}
				}
			}
		}
		
		if (item.isInput()) {
			tv_attention.setText("已录入");
			tv_attention.setBackgroundResource(R.drawable.ppt_student_uninput);
			tv_attention.setEnabled(false);
		}else{
			tv_attention.setText("录入");
			tv_attention.setBackgroundResource(R.drawable.ppt_student_input);
			tv_attention.setEnabled(true);
			tv_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When fromType is "1" the limit applies: with currentNum at 2 the request
					// goes ahead, while 3 or more shows the limit message and sends nothing. Other
					// fromType values have no limit.
					if("1".equals(fromType)&&currentNum>=3)
		        	{//助教
		        		
		                 ShowUtils.showMsg(context, context.getResources().getString(R.string.assistant_num_limit));
		        		
		        	}else{
		        		
		        		// The trimmed number must pass ValidateUtil.isMobile before anything is
		        		// sent; the same trimmed value goes into the request.
		        		if(!ValidateUtil.isMobile(item.getPhoneNumber().trim())){
		        			ShowUtils.showMsg(context, context.getResources().getString(R.string.phone_error));
		        		}else{
		        			
		        			showLoadingDialog();
		        			// The button is disabled while the request runs so further taps do
		        			// nothing, and both callbacks enable it again only if the row still
		        			// shows this item.
		        			tv_attention.setEnabled(false);
		        			Map<String, String> params = ParamsMapUtil.entering(fromType,item.getPhoneNumber().trim(),item.getName(), courseId);
		        			RequestVO requestVO = new RequestVO(ConstantsOnline.ENTERING, context, params, new MyBaseParser<BaseBean>(BaseBean.class), TAG);
		        			NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {

								@Override
								public void onSuccess(BaseBean bean) {
									
									dismissLoadingDialog();
									// While the row still shows this item, the button is re-enabled
									// whatever the server answers. The failure path does the same.
									boolean sameRow = tv_attention.getTag() == item;
									if (sameRow) tv_attention.setEnabled(true);
									
									if("true".equals(bean.success)){
										ShowUtils.showMsg(context, "添加成功");
		        							// The item is marked even if its row has been reused,
		        							// so it shows as entered when bound again; currentNum
		        							// also goes up by one for the limit check.
		        							item.setInput(true);
		        							if (sameRow) {
		        								tv_attention.setBackgroundResource(R.drawable.ppt_student_uninput);
		        								tv_attention.setClickable(false);
		        								tv_attention.setText("已录入");
		        							}
		        							//学员/助教 计数
		        							currentNum += 1;
									}else{
										ShowUtils.showMsg(context,bean.message);
									}
								}
								
								@Override
								public void onFail() {
									dismissLoadingDialog();
									if (tv_attention.getTag() == item) tv_attention.setEnabled(true);
									
								}
							});
		        		}
		        	}
					
				}
			});
		}
		
		// 字母索引分类
		int section = mIndexer.getSectionForPosition(position);
		// A header shows only on the first row of its section and never in search mode; for
		// example, if section B starts at position 5, row 5 shows B's sort key and row 6 hides the
		// header.
		if(position == mIndexer.getPositionForSection(section)&&!isSearch) {
			sort_key.setText(item.getSortKey());
			head.setVisibility(View.VISIBLE);
		} else {
			head.setVisibility(View.GONE);
		}
		return layout;
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}
	
	public void setBean(EnteringListBean bean) {
		this.bean = bean;
	}

	/**
	 * While this is true, every section header is hidden.
	 */
	public void setIsSearch(boolean isSearch) {
		this.isSearch=isSearch;
	}
	
	public int getCurrentNum() {
		return currentNum;
	}
	
	//加载ProgressDialog
			private Dialog loadingDialog;
			
			/**
			 * The dialog is created once and reused, and show is skipped while it is already
			 * visible.
			 */
			public  void showLoadingDialog(){
				
				if(loadingDialog == null){
					loadingDialog = ShowUtils.createLoadingDialog(context,true);
					
				}
				
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
				}
				
			}
			
			public  void dismissLoadingDialog(){
				
				// Does nothing if the dialog was never created or is already hidden.
				if(loadingDialog != null){
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
			}
}
