/*
 * Lets the user write a note on a slide course, attach a picture and choose public or private,
 * then send it to the server as a new note or as an edit of an existing one. initData reads the
 * launching Intent, and the extra fromType "1" switches to edit mode, prefilled from the passed
 * noteItem. The title's save button runs checkData(true) and then saveData or saveEditData; each
 * shows the shared loading dialog and finishes with a result on success. The title's back button
 * and the hardware back key run checkData(false) and ask for confirmation before dropping changes.
 * Pictures come through an ImageChooseUtil that is created lazily, and its callback replaces
 * noteImage.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.function.bean.NoteListBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：幻灯片课程笔记
 */
public class ActivityPPTCourseMakeNotes extends TitleBaseActivity{

	private LinearLayout ll_open,ll_not_open;
	RadioButton rb_open,rb_hide;
	TextView indexNum;
	ImageView ivCoursePicture;
	private RelativeLayout rl_change_picture;
	
	/**
	 * Path or URL of the note picture: first taken from the extra "noteImage", then replaced by
	 * each non-empty path the picker returns; it is sent with both kinds of save.
	 */
	String noteImage;
	Dialog requestDialog;
	String status = "0";//公开为0 ，私有为1
	String notesText;
	private String courseId;
	private EditText editText;
	private ImageChooseUtil imageChooseUtil;
	/**
	 * Reused list for the image viewer, created in initData and cleared before each use, so it
	 * never holds more than one entry.
	 */
	private List<String> picUrlList;
	
	private String fromType;//1：编辑的标识
	NoteListBean.Entity.NoticeItem noticeItem;
	boolean isEditNote;//该item是否可以编辑
	
	/**
	 * Assigned only by checkData, when a save is asked for on an unchanged edited note, and never
	 * reset afterwards.
	 */
	boolean isNotChange ;//如果笔记未改变,保存按钮无效
	
	@Override
	protected void initTitle() {
		setTitleText("记笔记");
		setRightText("保存", new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				// checkData(true) returns true only when there is something to send: non-empty
				// text for a new note, or changed text or picture for an edited note.
				boolean isReady = checkData(true);
				if (isReady&&!isEditNote){
					saveData();
				}else if(isReady&&isEditNote){
					saveEditData();
				}else{
					// A rejected save closes the screen only when an edited note was unchanged; an
					// empty new note stays open after the hint message.
					if(isNotChange){
						finish();
					}
				}
			}
		});
		setLeftButton(new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				// Here checkData(false) returns true when nothing would be lost (empty new text,
				// or an unchanged edited note); otherwise the user must confirm leaving.
				if(!checkData(false)){
					ShowUtils.showDiaLog(context,"温馨提示",  "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
						@Override
						public void confirmOperation() {
							finish();
						}
					});
				}else{
					finish();
				}
			}
		});
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.layout_ppt_course_take_notes, null);
		editText = (EditText) view.findViewById(R.id.et_text);
		ivCoursePicture = (ImageView) view.findViewById(R.id.iv_course_pic);
		rb_open=(RadioButton) view.findViewById(R.id.rb_open);
		rb_hide=(RadioButton) view.findViewById(R.id.rb_hide);
		ll_open=(LinearLayout) view.findViewById(R.id.ll_open);
		ll_not_open=(LinearLayout) view.findViewById(R.id.ll_noopen);
		rl_change_picture = (RelativeLayout) view.findViewById(R.id.rl_change_picture);
		rl_change_picture.setOnClickListener(this);
		ivCoursePicture.setOnClickListener(this);
		indexNum =(TextView) view.findViewById(R.id.indexNum);
		
		editText.addTextChangedListener(new TextWatcher() {
			// onTextChanged runs before afterTextChanged, so temp already holds the whole current
			// text when the counter is updated, for example "12/500" after twelve characters.
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				indexNum.setText(temp.length()+"/500");
			}
		});
		
		ll_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two rows act as one radio group: clicking a row checks its button, unchecks
				// the other and sets status ("0" public, "1" private).
				if(!rb_open.isChecked()){
					status = "0";
					rb_open.setChecked(true);
					rb_hide.setChecked(false);
				}
			}
		});
		ll_not_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!rb_hide.isChecked()){
					status = "1";
					rb_hide.setChecked(true);
					rb_open.setChecked(false);
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_change_picture:
			// The picker helper is built on first use and kept; its callback ignores an empty path
			// with an error message and otherwise stores and shows the picture.
			if (imageChooseUtil == null) {
				imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity)context, new ImageChooseDataCallBack() {
					@Override
					public void onCallBack(Bitmap bitmap, String imgPath) {
						if(StringUtil.isEmpty(imgPath)){
							ShowUtils.showMsg(context,"获取图片异常!");
						}else{
							noteImage=imgPath;
							ImageUtils.setImage(noteImage, ivCoursePicture, R.drawable.rollview_default);
						}
					}
				}, new ForResultCallBack() {
					@Override
					public void startActivityForResult(Intent intent, int requestCode) {
						// Picker Intents are started from this activity, so their results come
						// back through onActivityResult below.
						ActivityPPTCourseMakeNotes.this.startActivityForResult(intent, requestCode);
					}
				}, TAG,false);
			}
			imageChooseUtil.showChooseImageDialog();
			break;
		case R.id.iv_course_pic:
			// Opens the full-screen viewer with the current picture as its single item at position
			// 0, and does nothing when there is no picture.
			picUrlList.clear();
			if(!StringUtil.isEmpty(noteImage)){
				picUrlList.add(noteImage);
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("image_list", (Serializable) picUrlList);
				intent.putExtra("image_position", 0);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		courseId = getIntent().getStringExtra("courseId");
		noteImage = getIntent().getStringExtra("noteImage");
		fromType = getIntent().getStringExtra("fromType");
		// This reads views that initContentView sets up, so it only works after that method has
		// run.
		noticeItem = (NoteListBean.Entity.NoticeItem) getIntent().getSerializableExtra("noteItem");
		
		// Edit mode needs a noteItem extra, because its content is read here and again in
		// checkData and saveEditData.
		if("1".equals(fromType)){
			isEditNote = true;
			setTitleText(context.getResources().getString(R.string.edit_note));
			editText.setText(noticeItem.getContent());
		}
		picUrlList = new ArrayList<String>();
		ImageUtils.setImage(noteImage, ivCoursePicture, R.drawable.default_course);
	}
	
	/**
	 * The returned value depends on the mode. For a save, true means ready to send. For leaving,
	 * true means nothing would be lost. Unsaved new text gives false for leaving, and so does
	 * changed edit text.
	 */
	final boolean checkData(boolean isCheckSave){
		notesText = editText.getText().toString();
		boolean isInValid = false;//输入内容合法性判断
		if(isEditNote ||isCheckSave){
			if(isEditNote && isCheckSave){
				// An unchanged edited note sets isNotChange and returns false, so the save handler
				// just closes the screen without a request.
				if(noticeItem.getContent().equals(notesText)&&noticeItem.getNoteImageUrl().equals(noteImage)){
					isNotChange = true;
				}else{
					isInValid = true;
				}
			}else if(isEditNote){
				// For leaving, an unchanged edited note returns true and closes at once; any
				// change in text or picture returns false and asks first.
				if(noticeItem.getContent().equals(notesText)&&noticeItem.getNoteImageUrl().equals(noteImage)){
					isInValid = true;
				}else{
					isInValid = false;
				}
			}else{
				// An empty new note shows a hint and returns false, so no request is sent.
				if(StringUtil.isEmpty(notesText)){
					ShowUtils.showMsg(context, "您还没写笔记");
				}else{
					return true;
				}
			}
		}else{
			// For leaving a new note only the text counts: empty text returns true, and a newly
			// picked picture alone does not ask for confirmation.
			isInValid = StringUtil.isEmpty(notesText);
			
		}
		return isInValid;
	}
	
	final void saveData(){
		showRequestDialog();
		// Posts the course id, an empty string, the text, the public/private status, the picture
		// and "offline" to the note-saving endpoint.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SAVE_NOTE_TELECAST_COURSE,context, 
				ParamsMapUtil.getTelecastNote(courseId, "",notesText,status,noteImage,"offline"),new MyBaseParser(DataMessageBean.class) , TAG);
		requestVO.setType("post");
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {
			@Override
			public void onSuccess(DataMessageBean data) {
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				// On a reported failure the server's message is shown and the screen stays open,
				// so the user can try again.
				if(Boolean.valueOf(data.getSuccess())){
					ShowUtils.showMsg(context,context.getResources().getString(R.string.save_note_success));
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					ShowUtils.showMsg(context, data.getMessage());
				}
			}
			@Override
			public void onFail() {
				// The loading dialog is dismissed on failure as well as on success, so it never
				// stays in front of the screen.
				super.onFail();
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
			}
		});
	}
	
	final void saveEditData(){
		showRequestDialog();
		// Uses the same endpoint as a new note but passes the edited note's id, which makes this
		// request an update.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SAVE_NOTE_TELECAST_COURSE,context, 
				ParamsMapUtil.getSaveNote(courseId, "",notesText,status,noticeItem.getId(),"offline",noteImage),new MyBaseParser(DataMessageBean.class) , TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {
			@Override
			public void onSuccess(DataMessageBean data) {
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				if(Boolean.valueOf(data.getSuccess())){
					ShowUtils.showMsg(context,context.getResources().getString(R.string.edit_note_success));
					// The local item is updated with the saved text and picture and returned under
					// "noteItem", so the caller can refresh its entry without reloading.
					noticeItem.setNoteImageUrl(noteImage);
					noticeItem.setContent(notesText);
					Intent result = new Intent();
					result.putExtra("noteItem",noticeItem);
					setResult(Activity.RESULT_OK, result);
					finish();
				}else{
					ShowUtils.showMsg(context, data.getMessage());
				}
			}
			@Override
			public void onFail() {
				super.onFail();
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker helper is created here if needed, with the same callbacks as the picture
		// click, and the result is then passed on to it.
		if (imageChooseUtil == null) {
			imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity)context, new ImageChooseDataCallBack() {
				@Override
				public void onCallBack(Bitmap bitmap, String imgPath) {
					if(StringUtil.isEmpty(imgPath)){
						ShowUtils.showMsg(context,"获取图片异常!");
					}else{
						noteImage=imgPath;
						ImageUtils.setImage(noteImage, ivCoursePicture, R.drawable.rollview_default);
					}
				}
			}, new ForResultCallBack() {
				@Override
				public void startActivityForResult(Intent intent, int requestCode) {
					ActivityPPTCourseMakeNotes.this.startActivityForResult(intent, requestCode);
				}
			}, TAG,false);
		}
		imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here and reports false, whether it closes the screen or only
		// shows the confirmation; every other key goes to the superclass.
		boolean retValue = false;
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(!checkData(false)){
				ShowUtils.showDiaLog(context,"温馨提示",  "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
					@Override
					public void confirmOperation() {
						finish();
					}
				});
			}else{
				finish();
			}
		}else{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
	
	private void showRequestDialog(){
		// One loading dialog is created on first use and reused for each later save request.
		if(requestDialog == null){
			requestDialog = ShowUtils.createLoadingDialog(context, true);
		}
		requestDialog.show();
		
	}
}
