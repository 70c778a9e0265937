/*
 * Android screen for editing one handout entry: its picture, its text with a live "n/500" counter,
 * and an open/hidden flag. initContentView reads the starting values from the launching Intent. It
 * keeps them as originals (studentQuestionImage, studentQuestionText, orginisOpen) beside working
 * copies (picUrl, isOpen). Save, the title back button and the hardware back key all compare the
 * working copies with the originals: unchanged data blocks saving and exits at once, while changes
 * are returned as RESULT_OK extras or need a confirm dialog before discarding. A new picture
 * arrives through ImageChooseUtil, whose callback replaces picUrl.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityEditHandout extends TitleBaseActivity{
	EditText editText;
	ImageView ivCoursePicture;
	String picUrl;
	RadioButton rb_open, rb_hide;
	private ImageView ivBg;
	/**
	 * The first two and orginisOpen are set only in initContentView and act as the baseline for
	 * every "unchanged" test; picUrl and isOpen are the copies the UI edits.
	 */
	String studentQuestionImage, studentQuestionText, isOpen, orginisOpen;
	TextView indexNum;
	int position;
	/**
	 * One-element list handed to the image viewer; it is cleared on every picture tap.
	 */
	private List<String> picUrlList = new ArrayList<String>();
	private ImageChooseUtil imageChooseUtil;
	private RelativeLayout rl_change_picture;
	@Override
	protected void initTitle() {
		setTitleText("编辑讲义");
		setRightText("保存", new OnClickMyListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before comparing, so turning "abc" into "abc  " counts as no
				// change and nothing is saved, though an accepted save returns the untrimmed text.
				if (studentQuestionImage.equals(picUrl) && editText.getText().toString().trim().equals(studentQuestionText) && orginisOpen.equals(isOpen)) {
					ShowUtils.showMsg(context, getString(R.string.no_data_to_save));
				}else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// position is returned unchanged so the caller can tell which entry was
					// edited.
					bundle.putString("img", picUrl);
					bundle.putString("text", editText.getText().toString());
					bundle.putInt("position", position);
					bundle.putString("isOpen", isOpen);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					ActivityEditHandout.this.finish();
				}
				
			}
		});
		setLeftButton(new OnClickMyListener() {
			
			@Override
			public void onClick(View v) {
				canClose();
			}
		});
	}

	final void canClose(){
		// Same unchanged test as the save button; only when something differs is the discard
		// dialog shown.
		if (studentQuestionImage.equals(picUrl) && editText.getText().toString().trim().equals(studentQuestionText) && orginisOpen.equals(isOpen)) {
			ActivityEditHandout.this.finish();
		}else {
			ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
				
				@Override
				public void confirmOperation() {
					finish();
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// When there are changes, super is skipped and false is returned, so the default back
			// handling does not run and the activity stays open until the dialog's confirm calls
			// finish.
			if (studentQuestionImage.equals(picUrl) && editText.getText().toString().trim().equals(studentQuestionText) && orginisOpen.equals(isOpen)) {
				return super.onKeyDown(keyCode, event);
			}else {
				ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
					
					@Override
					public void confirmOperation() {
						finish();
					}
				});
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initData() {

	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.layout_edit_handout, null);
		editText = (EditText) view.findViewById(R.id.et_text);
		ivCoursePicture = (ImageView) view.findViewById(R.id.iv_course_pic);
		ivBg = (ImageView) view.findViewById(R.id.iv_bg);
		rl_change_picture = (RelativeLayout) view.findViewById(R.id.rl_change_picture);
		// A missing isOpen becomes "0" (hidden) and missing text becomes "", so the later equals
		// checks compare against real strings.
		studentQuestionImage = getIntent().getStringExtra("img");
		studentQuestionText = getIntent().getStringExtra("text");
		position = getIntent().getIntExtra("position", 0);
		isOpen = getIntent().getStringExtra("isOpen");
		if (StringUtil.isEmpty(isOpen)) {
			isOpen = "0";
		}
		if (StringUtil.isEmpty(studentQuestionText)) {
			studentQuestionText = "";
		}
		// The baselines are captured before any listener exists, so they match exactly what was
		// received.
		orginisOpen = isOpen;
		picUrl = studentQuestionImage;
		// 16:9 picture area spanning the screen width
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(context).getScreenWidth() / 16 * 9);
		// The height divides before multiplying: a 1080 px width gives 1080 / 16 = 67, then 67 * 9
		// = 603 px instead of 607.
		ivCoursePicture.setLayoutParams(imgParams);
		ivBg.setLayoutParams(imgParams);

		ivCoursePicture.setOnClickListener(this);
		indexNum = (TextView) view.findViewById(R.id.indexNum);
		// Shows the current length; afterTextChanged reads the sequence saved in onTextChanged.
		// The watcher only displays the count and does not cap the text.
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				indexNum.setText(temp.length()+"/500");
			}
		});
		// Runs after the watcher is attached, so setting the initial text also sets the counter to
		// its starting length.
		setData();
		rl_change_picture.setOnClickListener(this);
		rb_open = (RadioButton) view.findViewById(R.id.rb_open);
		rb_hide = (RadioButton) view.findViewById(R.id.rb_hide);
		// The buttons are checked before their listeners are attached at the end, so this setup
		// does not overwrite isOpen.
		if ("1".equals(isOpen)) {
			rb_open.setChecked(true);
			rb_hide.setChecked(false);
		}else {
			rb_open.setChecked(false);
			rb_hide.setChecked(true);
		}
		setRadioButtonListener();
		return view;
	}
	
	private void setRadioButtonListener() {
		// Checking rb_open unchecks rb_hide, whose listener briefly sets "0"; control then returns
		// here and "1" is assigned last, so the newly checked button's value wins. The same holds
		// the other way round.
		rb_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_hide.setChecked(false);
				}
				isOpen = "1";
			}
		});
		rb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_open.setChecked(false);
				}
				isOpen = "0";
			}
		});
	}

	private void setData() {
		editText.setText(studentQuestionText);
		// The original image is shown, with default_course as the fallback.
		ImageUtils.setImage(studentQuestionImage, ivCoursePicture, R.drawable.default_course);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_course_pic:
			picUrlList.clear();
			// With no picture, tapping does nothing; otherwise the viewer opens on the single
			// current image.
			if (!StringUtil.isEmpty(picUrl)) {
				picUrlList.add(picUrl);
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("image_list",(Serializable) picUrlList);
				intent.putExtra("image_position", 0);
				context.startActivity(intent); 	
			}
			break;
		case R.id.rl_change_picture:
			// Built on first use. onActivityResult builds it the same way when it is absent, so a
			// result can still be handled if this branch never ran.
			if (imageChooseUtil == null) {
				imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {

					@Override
					public void onCallBack(Bitmap bmp, String picUrl) {
						// Replacing the working copy is what makes the unchanged test see a new
						// picture.
						ActivityEditHandout.this.picUrl = picUrl;
						ImageUtils.setImage(ActivityEditHandout.this.picUrl, ivCoursePicture, R.drawable.rollview_default);
					}
		}, new ForResultCallBack() {

			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				ActivityEditHandout.this.startActivityForResult(intent, requestCode);
			}
		}, TAG, false);
			}
			imageChooseUtil.showChooseImageDialog();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (imageChooseUtil == null) {
			imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {

				@Override
				public void onCallBack(Bitmap bmp, String picUrl) {
					ActivityEditHandout.this.picUrl = picUrl;
					ImageUtils.setImage(ActivityEditHandout.this.picUrl, ivCoursePicture, R.drawable.rollview_default);
				}
	}, new ForResultCallBack() {

		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			ActivityEditHandout.this.startActivityForResult(intent, requestCode);
		}
	}, TAG, false);
		}
		// Every result goes to the chooser first, then to the superclass.
		imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
