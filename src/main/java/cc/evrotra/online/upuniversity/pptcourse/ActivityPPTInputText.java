/*
 * Edits one block of text for a PPT slide or an article and returns it to the caller. The "type"
 * extra picks the layout, and for "ppt" a counter shows the current length out of 500. A
 * "position" of -1 means new text; any other value marks an edit of an existing entry and is sent
 * back with the result. Save rejects blank input and unchanged edits. The back key and the left
 * title button both ask before leaving when there are unsaved changes.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

/*
 * ppt输入文本内容 or 文章输入文本内容  module
 */
public class ActivityPPTInputText extends TitleBaseActivity
{
	EditText et_text;
	TextView indexNum;
	/**
	 * Only "ppt" gets the PPT layout; anything else, null included, gets the article layout.
	 */
	String type;
	/**
	 * Original text, compared with the trimmed input to detect changes.
	 */
	String orgintext;
	/**
	 * -1 for a new entry, otherwise the index of the entry being edited.
	 */
	int position;
	public static final int code =5;
	@Override
	protected void initTitle()
	{
		// ppt + article 
		type = getIntent().getStringExtra("type");
		setTitleText("插入文字");
		setRightText("保存", new OnClickMyListener()
		{
			@Override
			public void onClick(View v)
			{
				String inputtext = et_text.getText().toString().trim();
				if (StringUtil.isEmpty(inputtext)){
					ShowUtils.showMsg(context, "文本不能为空");
				}else if (position != -1 && orgintext.equals(inputtext)){
					ShowUtils.showMsg(context, "数据无改变");
				}else
				{
					Intent intent = new Intent();
					intent.putExtra("text", inputtext);
					// Position is added only for edits, so the caller can tell an insert from a
					// replace by whether it is there.
					if (position != -1)
						intent.putExtra("position", position);
					setResult(code, intent);
					finish();
				}
			}
		});
		setLeftButton(new OnClickMyListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unsaved means a new entry holds non-blank text, or an edit differs from the
				// original after trimming. For example, original "abc" and input " abc " count as
				// unchanged.
				if (position == -1 && !StringUtil.isEmpty(et_text.getText().toString().trim()) || position != -1 && !orgintext.equals(et_text.getText().toString().trim())){
					ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall()
					{
						@Override
						public void confirmOperation()
						{
							finish();
						}
					});
				}else
					finish();
			}
		});
	}

	@Override
	protected View initContentView()
	{
		View view = null;
		if("ppt".equals(type)){
			view = View.inflate(context, R.layout.activity_ppt_inputtext, null);
			indexNum = (TextView) view.findViewById(R.id.indexNum);
		}else
			view = View.inflate(context, R.layout.activity_article_inputtext, null);
		et_text = (EditText) view.findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps the latest text so afterTextChanged can read its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if("ppt".equals(type))
					indexNum.setText(temp.length() + "/500");
			}
		});
		return view;
	}

	@Override
	protected void initData()
	{
		position = getIntent().getIntExtra("position", -1);
		orgintext = getIntent().getStringExtra("text");
		if (!StringUtil.isEmpty(orgintext))
			et_text.setText(orgintext);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (position == -1 && !StringUtil.isEmpty(et_text.getText().toString().trim()) || position != -1 && !orgintext.equals(et_text.getText().toString().trim())){
				ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall()
				{
					@Override
					public void confirmOperation()
					{
						finish();
					}
				});
			}else
				finish();
			// super is not called for the back key, so leaving depends only on the check above.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
