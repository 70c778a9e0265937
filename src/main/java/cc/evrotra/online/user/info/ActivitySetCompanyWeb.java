/*
 * Lets the user edit up to five company website addresses and hands them back to the calling
 * screen as one comma-separated string. On start, the incoming "companyWeb" extra is split on
 * commas and its first five entries fill the five fields. getWebSiteToStr rebuilds the joined
 * string from the non-empty fields. Save uses that string after every non-empty field passes
 * ValidateUtil.isWebSite. The title-bar left button and the hardware back key compare the joined
 * string with the original and ask for confirmation before leaving if they differ.
 */
package cc.evrotra.online.user.info;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySetCompanyWeb  extends TitleBaseActivity{
	private EditText et_companyweb;
	private EditText et_companyweb2;
	private EditText et_companyweb3;
	private EditText et_companyweb4;
	private EditText et_companyweb5;
	private LinearLayout ll_default;
	
	/**
	 * Original joined value from the intent; it is kept non-null so the equals checks on leaving
	 * cannot fail.
	 */
	String oldCompanyWeb = "";
	/**
	 * Shared result buffer: getWebSiteToStr rebuilds it from scratch, and the save handler reads
	 * it after that call.
	 */
	String newCompanyWeb = "";
	String currentPosition;
	private List<String> oldCompanyWebList = new ArrayList<String>();
	private CheckBox cb_choice;
	/**
	 * Result code returned to the caller with the "companyWeb", "iswebsiteopen" and
	 * "currentPosition" extras.
	 */
	public static final int RESULT_SETCOMPANYWEB = 20;
	
	@Override
	protected void initTitle() {
		setTitleText("企业网站");
		setRightText("保存",new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent ();
				// Besides the empty check, this call fills newCompanyWeb, which is put in the
				// intent below; with every field blank, save does nothing.
				if (StringUtil.isEmpty(getWebSiteToStr())) {
					return;
				}
				// On a failed check isWebSite shows the message itself, and the screen stays open.
				if(isWebSite()){
					intent.putExtra("companyWeb", newCompanyWeb);
					intent.putExtra("iswebsiteopen", "0");
					intent.putExtra("currentPosition", currentPosition);
					setResult(RESULT_SETCOMPANYWEB, intent);
					finish();
				}
			}
		});

		setLeftButton(new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				if (!oldCompanyWeb.equals(getWebSiteToStr())) {
					ShowUtils.showDiaLog(context, "温馨提醒", "您的设置还没保存,是否要取消!",new ShowUtils.ConfirmBackCall() {
						@Override
						public void confirmOperation() {
							finish();
						}
					});
				}else {
					finish();
				}
			}
		});
	}

	@Override
	protected View initContentView() {
		oldCompanyWeb = getIntent().getStringExtra("companyWeb");
		currentPosition = getIntent().getStringExtra("currentPosition");
		if (!StringUtil.isEmpty(oldCompanyWeb)) {
			String [] arrstring = oldCompanyWeb.split(",");
			Collections.addAll(oldCompanyWebList, arrstring);
		}else {
			// Null or empty input both become "", so an untouched, all-blank form matches and
			// leaves without a prompt.
			oldCompanyWeb = "";
		}
		View view = View.inflate(context, R.layout.activity_setcompanyweb, null);
		et_companyweb = (EditText) view.findViewById(R.id.ed_companyweb);
		et_companyweb2 = (EditText) view.findViewById(R.id.ed_companyweb2);
		et_companyweb3 = (EditText) view.findViewById(R.id.ed_companyweb3);
		et_companyweb4 = (EditText) view.findViewById(R.id.ed_companyweb4);
		et_companyweb5 = (EditText) view.findViewById(R.id.ed_companyweb5);
		ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
		
		// Entries past the fifth have no field and are not shown, and they are lost from the saved
		// result.
		if (oldCompanyWebList.size()>0) {
			setWebSiteToEditText();
		}
		cb_choice = (CheckBox) view.findViewById(R.id.cb_choice);
		
		return view;
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * Needs initContentView to have run first, or ll_default is still null here.
	 */
	protected void initListener() {
		super.initListener();
		ll_default.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_default:
			// Tapping the background area hides the soft keyboard, but only when some view
			// currently has focus.
			if (getCurrentFocus()!=null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			
			if (!oldCompanyWeb.equals(getWebSiteToStr())) {
				ShowUtils.showDiaLog(context, "温馨提醒", "您的设置还没保存,是否要取消!",new ShowUtils.ConfirmBackCall() {
					@Override
					public void confirmOperation() {
						finish();
					}
				});
			}else {
				return super.onKeyDown(keyCode, event);
			}
			// Super is not called on this path, so the activity stays open until the dialog is
			// confirmed.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setWebSiteToEditText() {
		for (int i = 0; i < oldCompanyWebList.size(); i++) {
			if (i==0) {
				et_companyweb.setText(oldCompanyWebList.get(0));
			}
			if (i==1) {
				et_companyweb2.setText(oldCompanyWebList.get(1));
			}
			if (i==2) {
				et_companyweb3.setText(oldCompanyWebList.get(2));
			}
			if (i==3) {
				et_companyweb4.setText(oldCompanyWebList.get(3));
			}
			if (i==4) {
				et_companyweb5.setText(oldCompanyWebList.get(4));
			}
		}
	}
	
	/**
	 * Appends the field's text to newCompanyWeb, adding a comma only when newCompanyWeb already
	 * holds something, so blank fields leave no empty slots.
	 */
	private void setWebSiteToString(EditText editText) {
		String getStringCompanyWeb = editText.getText().toString();
		if (!StringUtil.isEmpty(getStringCompanyWeb)) {
			if (StringUtil.isEmpty(newCompanyWeb)) {
				newCompanyWeb = getStringCompanyWeb;
			}else {
				newCompanyWeb = newCompanyWeb + ","+getStringCompanyWeb;
			}
		}
	}
	
	/**
	 * Example: fields "a.com", "", "b.com", "", "" give "a.com,b.com", so a blank middle field
	 * closes the gap.
	 */
	final String getWebSiteToStr() {
		newCompanyWeb = "";
		setWebSiteToString(et_companyweb);
		setWebSiteToString(et_companyweb2);
		setWebSiteToString(et_companyweb3);
		setWebSiteToString(et_companyweb4);
		setWebSiteToString(et_companyweb5);
		return newCompanyWeb;
	}
	
	final boolean isWebSite() {
		// The && chain stops at the first invalid field, and a single message covers all five
		// fields.
		if (JudgeWebSite(et_companyweb) && JudgeWebSite(et_companyweb2) && JudgeWebSite(et_companyweb3) && JudgeWebSite(et_companyweb4) && JudgeWebSite(et_companyweb5)) {
			return true;
		}else {
			ShowUtils.showMsg(this, "您输入的网址不符合规范，请您输入正确网址");
			return false;
		}
	}
	
	// Empty fields are optional and count as valid
	private boolean JudgeWebSite(EditText editText) {
		String getStringCompanyWeb = editText.getText().toString();
		if (!StringUtil.isEmpty(getStringCompanyWeb)) {
			if(ValidateUtil.isWebSite(getStringCompanyWeb)){
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}

}
