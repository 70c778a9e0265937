/*
 * Lets the user edit a question's text and picture, starting from the "text" and "img" intent
 * extras and returning the edited pair as an OK result. initData keeps the originals and copies
 * them into the working fields. A text watcher keeps the character counter current. Tapping the
 * change-picture area opens the ImageChooseUtil dialog, and picker results come back through
 * onActivityResult to the same helper, whose callback replaces the working image path and preview.
 * hasChange compares trimmed text and image path against the originals; the save button, the title
 * back button and the hardware back key all decide through it.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ActivityEditQuestion extends TitleBaseActivity {

	private EditText editText;
	ImageView ivCoursePicture;
	/**
	 * Working image path: it starts as the original (or "") and is replaced by the chooser
	 * callback; it is returned as "img" on save.
	 */
	String studentQuestionImageNew;

	/**
	 * Original text, forced to "" in initData so the equals calls in hasChange never run on null.
	 */
	private String studentQuestionText;
	/**
	 * Trimmed editor text, refreshed as a side effect of each hasChange call before it is put into
	 * the result.
	 */
	String studentQuestionTextNew;

	private RelativeLayout rl_change_picture;

	private ImageChooseUtil imageChooseUtil;

	@Override
	protected void initTitle() {
		setTitleText("编辑问题");
		setRightText("保存", new OnClickMyListener() {

			@Override
			public void onClick(View v) {
				// hasChange(true) already shows the empty-text tip and returns false in that case,
				// so the else-if only fires for non-empty unchanged text. Example: original "abc",
				// user types "abc " which trims to "abc", so the not-changed message appears.
				if (hasChange(true)) {
					Intent data = new Intent();

					data.putExtra("text", studentQuestionTextNew);
					data.putExtra("img", studentQuestionImageNew);

					setResult(RESULT_OK, data);
					finish();
				} else if (!StringUtil.isEmpty(studentQuestionTextNew)) {
					ShowUtils.showMsg(context,
							context.getResources().getString(R.string.not_change));
				}
			}
		});

		// Created once here and reused on every picture tap, which clears it first.
		picUrlList = new ArrayList<String>();

		setLeftButton(new OnClickMyListener() {

			@Override
			public void onClick(View v) {
				// hasChange(false) skips the empty-text tip, so clearing a non-empty original
				// counts as a change and triggers the confirm dialog.
				if (hasChange(false)) {
					ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {

						@Override
						public void confirmOperation() {
							finish();
						}
					});
				} else {
					finish();
				}

			}
		});

	}

	@Override
	protected View initContentView() {
		View v = View.inflate(context, R.layout.layout_ppt_course_take_notes, null);

		editText = (EditText) v.findViewById(R.id.et_text);

		ivCoursePicture = (ImageView) v.findViewById(R.id.iv_course_pic);

		rl_change_picture = (RelativeLayout) v.findViewById(R.id.rl_change_picture);

		v.findViewById(R.id.ll_open).setVisibility(View.GONE);
		v.findViewById(R.id.ll_noopen).setVisibility(View.GONE);

		// Height is a 16:9 ratio of the screen width using integer division: width 1080 gives
		// 1080/16 = 67, times 9 = 603 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.getInstance(context).getScreenWidth() / 16
						* 9);

		ivCoursePicture.setLayoutParams(lp);

		((TextView) v.findViewById(R.id.tv_word_num)).setText(getResources().getString(R.string.inputtext_200));

		// Caps input at 200 characters, matching the "n/200" counter updated by the watcher below.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        indexNum=(TextView)v.findViewById(R.id.indexNum);
        indexNum.setText(context.getResources().getString(R.string.twoHundred_zero));
		editText.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which runs before afterTextChanged, so its
            // length is ready when the counter is updated. The setText in initData also passes
            // through here, so the counter reflects the initial text.
            private CharSequence temp;
            
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			     temp=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                int number = temp.length();
                indexNum.setText(number+"/200");
			}
		});
		return v;
	}

	@Override
	protected void initListener() {
		super.initListener();

		ivCoursePicture.setOnClickListener(this);

		rl_change_picture.setOnClickListener(this);

	}

	private List<String> picUrlList;

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_course_pic:

			// The viewer gets a one-element list holding the current image; with no image, nothing
			// opens.
			picUrlList.clear();
			if (StringUtil.isEmpty(studentQuestionImageNew)) {
				break;
			}
			picUrlList.add(studentQuestionImageNew);

			Intent intent = new Intent(context, ImageActivity.class);
			intent.putExtra("image_list", (Serializable) picUrlList);
			intent.putExtra("image_position", 0);
			context.startActivity(intent);
			break;
		case R.id.rl_change_picture:

			// The helper is built lazily once and kept; onActivityResult builds it with identical
			// callbacks if a result arrives first.
			if (imageChooseUtil == null) {
				imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
						new ImageChooseDataCallBack() {

							@Override
							public void onCallBack(Bitmap bitmap, String imagePath) {
								// Setting the working path makes hasChange report a change even if
								// the text is untouched.
								studentQuestionImageNew = imagePath;

								ImageUtils.setImage(studentQuestionImageNew, ivCoursePicture,
										R.drawable.rollview_default);
							}
						}, new ForResultCallBack() {

							@Override
							public void startActivityForResult(Intent intent, int requestCode) {
								ActivityEditQuestion.this.startActivityForResult(intent, requestCode);
							}
						}, TAG, false);
			}
			imageChooseUtil.showChooseImageDialog();

			break;

		default:

			break;
		}
	}

	private String studentQuestionImage;

	@Override
	protected void initData() {

		// These extras are the baseline that hasChange compares against.
		studentQuestionImage = getIntent().getStringExtra("img");
		studentQuestionText = getIntent().getStringExtra("text");

		if (StringUtil.isEmpty(studentQuestionImage)) {
			studentQuestionImage = "";
		}
		studentQuestionImageNew = studentQuestionImage;

		if (StringUtil.isEmpty(studentQuestionText)) {
			studentQuestionText = "";
		}
		studentQuestionTextNew = studentQuestionText;

		editText.setText(studentQuestionText);
		// Places the cursor after the existing text.
		editText.setSelection(studentQuestionText.length());

		ImageUtils.setImage(studentQuestionImageNew, ivCoursePicture, R.drawable.default_course);

	}

	/**
	 * Counter text in the form "n/200".
	 */
	TextView indexNum;
	/**
	 * 编辑的内容是否改变了
	 * 
	 * @param showTip
	 *            是否弹出提示
	 */
	final boolean hasChange(boolean showTip) {

		// When showTip is set and the text is empty, the comparison is skipped and false is
		// returned, so an empty question can never be saved.
		boolean hasChange = false;
		studentQuestionTextNew = editText.getText().toString().trim();
		if (showTip && StringUtil.isEmpty(studentQuestionTextNew)) {
			ShowUtils.showMsg(context, "问题不能为空");
		} else {
			if (!studentQuestionText.equals(studentQuestionTextNew)
					|| !studentQuestionImage.equals(studentQuestionImageNew)) {
				hasChange = true;
			}
		}

		return hasChange;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// If the helper is null, it is built here with the same callbacks before it receives this
		// result.
		if (imageChooseUtil == null) {
			imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {

				@Override
				public void onCallBack(Bitmap bitmap, String imagePath) {
					studentQuestionImageNew = imagePath;

					ImageUtils.setImage(studentQuestionImageNew, ivCoursePicture, R.drawable.rollview_default);
				}
			}, new ForResultCallBack() {

				@Override
				public void startActivityForResult(Intent intent, int requestCode) {
					ActivityEditQuestion.this.startActivityForResult(intent, requestCode);
				}
			}, TAG, false);
		}
		// Every result is forwarded to the helper before the base class sees it.
		imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handled here without calling super, so it goes through the same unsaved-changes
		// confirmation as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasChange(false)) {
				ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {

					@Override
					public void confirmOperation() {
						finish();
					}
				});
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}
}
