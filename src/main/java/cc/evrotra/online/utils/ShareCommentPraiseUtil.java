/*
 * Builds a bottom bar with a praise button and a comment button for one comment target, chosen by
 * commentType and typeId. initPraise sends a praise request and, on a success response,
 * setPraiseData updates the icon, colours and count. A praiseType of 2 takes the count and state
 * from the response; 1 and 0 add or remove one locally. The praise click works only after some
 * response has set isPraise, and it toggles by calling initPraise with the opposite value. The
 * comment click opens the comment screen for a result.
 */
package cc.evrotra.online.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseComment;
import cc.evrotra.online.upuniversity.pptcourse.bean.TapPraiseBean;

import java.util.Map;

/**
 * 功能：课程评论列表中的评论点赞共用
 * 
 */
public class ShareCommentPraiseUtil{
	
	//1:课程详情的评论；2:习题笔记评论;3:课程问答区问题评论;4:课程问答区回答评论;5:文章评论
	public static final int COMMENTTYPE_COURSE 		= 1; 
	public static final int COMMENTTYPE_NOTE 		= 2; 
	public static final int COMMENTTYPE_QUESTION 	= 3; 
	public static final int COMMENTTYPE_ANSWER 		= 4; 
	public static final int COMMENTTYPE_ARTICLE 	= 5; 
	
	Context context;
	/**底部操作界面组件*/
	private ImageView ivPraise;
	private TextView tvZan,tv_praise_num;
	RelativeLayout rl_praise;
	/**
	 * Count shown in the bar; only a praiseType 2 response sets it from server data, and 1 or 0
	 * change it by one.
	 */
	private int praiseNum;
	private String TAG;
	/**
	 * "1" means praised, anything else not praised; it stays null until the first successful
	 * response, which blocks praise clicks.
	 */
	String isPraise;
	int commentType; 		//1:课程详情的评论；2:习题笔记评论;3:课程问答区问题评论;4:课程问答区回答评论;5:文章评论
	/**
	 * Set only through initPraise, so a comment click before any initPraise call sends a null
	 * typeId.
	 */
	String typeId;   //为commentType相对应的typeId
	String courseId;   
	
	/**
	 * 
	 * @param context
	 * @param commentType   1:课程详情的评论；2:习题笔记评论;3:课程问答区问题评论;4:课程问答区回答评论;5:文章评论
	 * @param courseId 		课程Id
	 * @param TAG			
	 */
	public ShareCommentPraiseUtil(Context context,int commentType,String courseId,String TAG) {
		this.context = context;
		this.commentType= commentType;
		this.courseId=courseId;
		this.TAG=TAG;
	}
	
	public View initView(){
		View view = View.inflate(context, R.layout.layout_ppt_questiion_detail_bottom, null);
		
		view.findViewById(R.id.rl_share).setVisibility(View.GONE);
		view.findViewById(R.id.line).setVisibility(View.GONE);
		ivPraise = (ImageView)view.findViewById(R.id.iv_praise);
		tvZan=(TextView)view.findViewById(R.id.tv_praise);
		tv_praise_num=(TextView)view.findViewById(R.id.tv_praise_num);
		rl_praise=(RelativeLayout)view.findViewById(R.id.rl_praise);
		rl_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserStateUtil.isLogined()){
					 if(!StringUtil.isEmpty(isPraise) ){
						 // 0 未点赞 1 点赞
						 initPraise( "1".equals(isPraise) ? 0 : 1, typeId);
						 // Disabled to stop repeat taps while the request runs; it is re-enabled
						 // only in the success branch of initPraise.
						 rl_praise.setEnabled(false);  
					}else{
						ShowUtils.showMsg(context, "数据初始化失败请稍后重试");
					}
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				
			}
		});
		view.findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserStateUtil.isLogined()){
					// The context is cast to Activity, and commentType is used as the request code
					// so the caller can tell which kind of comment returned.
					Intent intent = new Intent(context,ActivityPPTCourseComment.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("typeId", typeId);
					intent.putExtra("commentType", String.valueOf(commentType));
					((Activity)context).startActivityForResult(intent,commentType);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
			}
		});
		return view;
	}

	public void initPraise(final int praiseType,String typeId){
		this.typeId=typeId;
		// typeId is stored before the request so later praise and comment clicks reuse it.
		Map<String, String> map = ParamsMapUtil.tapPraise(courseId, typeId, String.valueOf(praiseType), String.valueOf(commentType));
		RequestVO requestVO = new RequestVO(ConstantsOnline.TAP_PRAISE, context, map, new MyBaseParser<TapPraiseBean>(TapPraiseBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO,new DataCallBack<TapPraiseBean>() {
			@Override
			public void onSuccess(TapPraiseBean bean) {
				// Success is a string compare, so any value other than "true" only shows the
				// server message.
				if("true".equals(bean.getSuccess())){
					setPraiseData(bean, praiseType);
					rl_praise.setEnabled(true);  
				}else{
					ShowUtils.showMsg(context , bean.getMessage());
				}
			}
		});
	}
	
	final void setPraiseData(TapPraiseBean bean, int praiseType){
		// Case 2 loads from the response: an empty count becomes 0 and "12" becomes 12. Case 1
		// turns 12 into 13 and case 0 turns 12 into 11. Other values change nothing.
		switch (praiseType) {
		case 2:
			if(StringUtil.isEmpty(bean.getEntity().getPraiseNum())){
				praiseNum = 0;
			}else{
				// A non-numeric count here throws NumberFormatException.
				praiseNum = Integer.valueOf(bean.getEntity().getPraiseNum());
			}
			isPraise = bean.getEntity().getIsPraise();
			tv_praise_num.setText(String.valueOf(praiseNum));
			if("1".equals(isPraise)){
				ivPraise.setImageResource(R.drawable.praise);
				tvZan.setTextColor(context.getResources().getColor(R.color.color_ff5252));
				tv_praise_num.setTextColor(context.getResources().getColor(R.color.color_ff5252));
			}else{
				ivPraise.setImageResource(R.drawable.unpraise);
				tvZan.setTextColor(context.getResources().getColor(R.color.color_999999));
				tv_praise_num.setTextColor(context.getResources().getColor(R.color.color_999999));
			}
			break;
		case 1:
			isPraise = "1";
			ivPraise.setImageResource(R.drawable.praise);
			praiseNum++;
			tv_praise_num.setText(String.valueOf(praiseNum));
			tvZan.setTextColor(context.getResources().getColor(R.color.color_ff5252));
			tv_praise_num.setTextColor(context.getResources().getColor(R.color.color_ff5252));
			break;
		case 0:
			isPraise = "0";
			ivPraise.setImageResource(R.drawable.unpraise);
			praiseNum--;
			tv_praise_num.setText(String.valueOf(praiseNum));
			tvZan.setTextColor(context.getResources().getColor(R.color.color_999999));
			tv_praise_num.setTextColor(context.getResources().getColor(R.color.color_999999));
			break;
		default:
			break;
		}
	}
	
	
}
