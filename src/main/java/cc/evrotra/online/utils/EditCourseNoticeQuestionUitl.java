/*
 * Shows a bottom dialog where the user either writes a course note or asks a question, then posts
 * the text to the server. showEditDialog builds the dialog once, shows one of the two panels and
 * records which one is active in currentType. Save clicks check the text, choose kpointId (from
 * shared preferences on course screens, otherwise the courseId), and setSaveData sends the request
 * to the URL for that type. Back clicks and exitEdit close at once when nothing is pending and ask
 * for confirmation otherwise. setOldNoticeData and isShowing use the views and dialog, so
 * showEditDialog must run before them.
 */
package cc.evrotra.online.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;

import java.util.Map;

/**编辑课程笔记视图
 */
public class EditCourseNoticeQuestionUitl implements View.OnClickListener{
	private LinearLayout back_notice,back_question;
	private TextView save_notice,save_question;
	EditText ed_write_notice,ed_ask_question;
	RelativeLayout ll_writenotice,ll_askquestion;
	private CheckBox cb_choice_notice,cb_choice_question;
	private String TAG;
	private String courseId;
	Context context;
	/**
	 * 1.添加提问
	 */
	private static final int ADD_QUESTION=1;
	/**
	 * 0,保存笔记
	 */
	private static final int SAVE_NOTICE=0;
	private String type;
	/**
	 * Baseline for change detection: save and back compare the trimmed edit text and newNoticeOpen
	 * against this and oldNoticeOpen.
	 */
	private String oldNotice;//原有的笔记
	private String newNotice;
	/**
	 * Set by setOldNoticeData or the notice checkbox; the save and back checks call equals on it,
	 * so one of those must have run first.
	 */
	String newNoticeOpen;
	private String oldNoticeOpen="0";
	private String kpointId;
	private String newQuestion;
	/**
	 * "1" while the question checkbox is unchecked, "0" once it is checked; sent as the request's
	 * status.
	 */
	String isQuestionOpen="1";
	/**
	 * 当前状态是写笔记还是提提问
	 */
	int currentType=-1;
	/**
	 * Created on the first showEditDialog call and reused afterwards, so the inflated views keep
	 * their text between shows.
	 */
	Dialog editDialog;
	boolean isShowWriteNotice=false;
	/**是否是课程界面
	 * 课程界面:才调选章节的界面
	 */
	private boolean isCourse=false;
	public EditCourseNoticeQuestionUitl (Context context,String courseId,String type,String TAG){
		this.context=context;
		this.courseId=courseId;
		this.TAG=TAG;
		this.type=type;
	}
	public static EditCourseNoticeQuestionUitl getInstence(Context context,String courseId, String type,String TAG){
		return new EditCourseNoticeQuestionUitl(context,courseId,type,TAG);
	}

	/**默认按课程界面显示
	 */
	public void showEditDialog(Boolean showWriteNotice){
		showEditDialog(showWriteNotice,true);
	}
	/**
	 * isCourse decides where kpointId comes from when saving; showWriteNotice picks the notice
	 * panel (true) or the question panel (false).
	 */
	public void showEditDialog(Boolean showWriteNotice, boolean isCourse) {
		if(editDialog==null){
			View view=View.inflate(context, R.layout.layout_coursestudy_notequestion, null);	
			ll_writenotice=(RelativeLayout) view.findViewById(R.id.ll_writenotice);
			back_notice=(LinearLayout) view.findViewById(R.id.back_notice);
			save_notice=(TextView) view.findViewById(R.id.save_notice);
			ed_write_notice=(EditText) view.findViewById(R.id.ed_write_notice);
			cb_choice_notice=(CheckBox) view.findViewById(R.id.cb_choice_notice);
			ll_askquestion=(RelativeLayout) view.findViewById(R.id.ll_askquestion);
			back_question=(LinearLayout) view.findViewById(R.id.back_question);
			save_question=(TextView) view.findViewById(R.id.save_question);
			ed_ask_question=(EditText) view.findViewById(R.id.ed_ask_question);
			cb_choice_question=(CheckBox) view.findViewById(R.id.cb_choice_question);

			initListener();
			editDialog=ShowUtils.createBottomViewDialog(context, view);
		}
		isShowWriteNotice=showWriteNotice;
		this.isCourse=isCourse;
		currentType=isShowWriteNotice?SAVE_NOTICE:ADD_QUESTION;
		if(isShowWriteNotice){
			ll_writenotice.setVisibility(View.VISIBLE);
			ll_askquestion.setVisibility(View.GONE);
		}
		else{
			ll_askquestion.setVisibility(View.VISIBLE);
			ll_writenotice.setVisibility(View.GONE);
		}
		
		editDialog.show();
	}
	/**设置以前的笔记
	 * @param noticecontent
	 */
	public void setOldNoticeData(String noticecontent,String status){
		if(!StringUtil.isEmpty(noticecontent))
			oldNotice=noticecontent;
		else{
			oldNotice="";
		}
		ed_write_notice.setText(noticecontent);
		if(StringUtil.isEmpty(status))
			status="0";
		newNoticeOpen=status;
		oldNoticeOpen=status;
		cb_choice_notice.setChecked(Integer.valueOf(status)==0);
	}
	private void initListener() {
		back_notice.setOnClickListener(this);
		save_notice.setOnClickListener(this);
		back_question.setOnClickListener(this);
		save_question.setOnClickListener(this);
		// Checked maps to status "0", unchecked to "1", matching how setOldNoticeData sets the box
		// from a status.
		cb_choice_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					newNoticeOpen="0";
				} else {
					newNoticeOpen="1";
				}
			}
		});
		cb_choice_question.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					isQuestionOpen="0";
				} else {
					isQuestionOpen="1";
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_question:
			backQuestion();
			break;
		case R.id.save_question:
			newQuestion=ed_ask_question.getText().toString().trim();
			if(StringUtil.isEmpty(newQuestion)){
				ShowUtils.showMsg(context, "您的问题还没完成,还不能保存!");
				break;
			}
			if(isCourse){
				// On course screens the chapter must already be stored under "kpointId"; without
				// it nothing is sent and the user is told to pick one.
				kpointId=SharedPreferencesUtil.getInstance().spGetString("kpointId");
				if(!StringUtil.isEmpty(kpointId)){
					setSaveData(courseId, kpointId, newQuestion,isQuestionOpen,currentType);
				}
				else{
					ShowUtils.showMsg(context, "请选择问题所对应的章节!");
				}
			}
			else{
				// Outside course screens the courseId doubles as kpointId.
				kpointId=courseId;
				setSaveData(courseId, kpointId, newQuestion,isQuestionOpen,currentType);
			}
			break;
		case R.id.back_notice:
			backNotice();
			break;
		case R.id.save_notice:
			newNotice=ed_write_notice.getText().toString().trim();
			// Saving is refused when the note is empty or when both the text and the open flag
			// equal what setOldNoticeData loaded; e.g. old "abc" with status "0" unchanged is
			// refused, but unchecking the box makes newNoticeOpen "1" and lets it through.
			if(StringUtil.isEmpty(newNotice)||(newNotice.equals(oldNotice)&&newNoticeOpen.equals(oldNoticeOpen))){
				ShowUtils.showMsg(context, "您的笔记还没完成,还不能保存!");
				break;
			}
			if(isCourse){
				kpointId=SharedPreferencesUtil.getInstance().spGetString("kpointId");
				if(!StringUtil.isEmpty(kpointId)){
					setSaveData(courseId, kpointId, newNotice, newNoticeOpen,currentType);
				}
				else{
					ShowUtils.showMsg(context, "请选择笔记所对应的章节!");
				}
			}
			else{
				kpointId=courseId;
				setSaveData(courseId, kpointId,newNotice, newNoticeOpen,currentType);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Throws if called before showEditDialog has created the dialog.
	 */
	public boolean isShowing(){
		return editDialog.isShowing();
	}
	/**
	 * Routes to the back handler of the panel last shown, so unsaved text still triggers the
	 * confirmation.
	 */
	public void exitEdit(){
		if(isShowWriteNotice)
			backNotice();
		else
			backQuestion();
	}

	private void backQuestion() {
		newQuestion=ed_ask_question.getText().toString().trim();
		// An empty question closes without a prompt; otherwise the text is cleared only if the
		// user confirms.
		if(StringUtil.isEmpty(newQuestion)){
			ll_askquestion.setVisibility(View.GONE);
			editDialog.dismiss();
			return;
		}else{
			ShowUtils.showDiaLog(context, "温馨提醒", "您的问题还没保存,是否要返回!", new ShowUtils.ConfirmBackCall() {

				@Override
				public void confirmOperation() {
					editDialog.dismiss();
					ll_askquestion.setVisibility(View.GONE);
					ed_ask_question.setText("");
				}
			});
		}
	}
	private void backNotice() {
		newNotice=ed_write_notice.getText().toString().trim();
		// Same unchanged-note rule as saving, so an untouched existing note closes silently.
		if(StringUtil.isEmpty(newNotice)||(newNotice.equals(oldNotice)&&newNoticeOpen.equals(oldNoticeOpen))){
			ll_writenotice.setVisibility(View.GONE);
			ed_write_notice.setText("");
			editDialog.dismiss();
			return;
		}
		ShowUtils.showDiaLog(context, "温馨提醒", "您的笔记设置还没保存,是否要直接返回!", new ShowUtils.ConfirmBackCall() {

			@Override
			public void confirmOperation() {
				editDialog.dismiss();
				ll_writenotice.setVisibility(View.GONE);
				ed_write_notice.setText("");
			}
		});
	}
	/**
	 * The currentType parameter shadows the field and is final so the callback uses the type
	 * captured when the request was made; only SAVE_NOTICE and ADD_QUESTION map to URLs.
	 */
	private void setSaveData(String courseId,String kpointId,String noteContent,String isOpen,final int currentType) {
		// Starts from the course map built by ParamsMapUtil and adds the note or question fields
		// on top.
		Map<String, String> params = ParamsMapUtil.getCollectCourse(courseId);
		params.put("kpointId", kpointId);
		params.put("content", noteContent);
		params.put("status", isOpen);
		// type is sent only when non-empty.
		if(!StringUtil.isEmpty(type))
			params.put("type", type);
		String url=null;
		switch (currentType) {
		case SAVE_NOTICE:
			url=ConstantsOnline.SAVE_NOTE_TELECAST_COURSE;
			break;
		case ADD_QUESTION:
			url=ConstantsOnline.ADD_COURSEQUESTION;
			break;
		default:
			break;
		}
		RequestVO requestVo = new RequestVO(url, context, params, new MyBaseParser<DataMessageBean>(
				DataMessageBean.class), TAG);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack<DataMessageBean>() {
			@Override
			public void onSuccess(DataMessageBean bean) {
				// 以发起请求时的状态为准
				if (Boolean.valueOf(bean.getSuccess())) {
					if(currentType==SAVE_NOTICE){
						ShowUtils.showMsg(context, "保存笔记成功");
						ed_write_notice.setText("");
						ll_writenotice.setVisibility(View.GONE);
						editDialog.dismiss();
						// Flips isShowWriteNotice; a notice save runs with it true, so this
						// normally leaves it false and a later exitEdit goes to backQuestion until
						// showEditDialog sets it again.
						isShowWriteNotice=isShowWriteNotice?false:true;
					}else if(ADD_QUESTION==currentType){
						ShowUtils.showMsg(context, "保存提问成功");
						ed_ask_question.setText("");
						ll_askquestion.setVisibility(View.GONE);
						editDialog.dismiss();
					}
				} else {
					// On failure the dialog stays open with the text intact and the server's
					// message is shown.
					ShowUtils.showMsg(context, bean.getMessage());
				}
			}

		});

	}
}
