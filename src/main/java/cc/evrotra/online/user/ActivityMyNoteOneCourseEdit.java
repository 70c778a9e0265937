/*
 * Edits one note. initTitle reads the NoteItem extra, initContentView inflates the text box and
 * the public checkbox, and initData fills them from the note, so initData depends on both earlier
 * steps. Tapping Save posts the text and open flag together with the course id, kpoint id, note id
 * and image url. Only a reply whose success is "true" copies the new values into the note, returns
 * it with the original position under RESULT_OK and finishes; any other reply shows the server
 * message and keeps the screen open.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.bean.NoteItem;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

/**
 * 编辑一条笔记（extras noteItem、courseId、position）：内容与是否公开；保存后带回改过的 noteItem 与 position
 */
public class ActivityMyNoteOneCourseEdit extends TitleBaseActivity {

	private NoteItem noteItem;
	private EditText et_content;
	private CheckBox cb_open;

	@Override
	protected void initTitle() {
		// The launcher must supply this extra, because initData and save both read from it.
		noteItem = (NoteItem) getIntent().getSerializableExtra("noteItem");
		setTitleText("编辑笔记");
		setRightText("保存", new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.activity_mynote_edit, null);
		et_content = (EditText) view.findViewById(R.id.et_content);
		cb_open = (CheckBox) view.findViewById(R.id.cb_open);
		return view;
	}

	@Override
	protected void initData() {
		et_content.setText(noteItem.getCourseContent());
		// Only the exact string "1" checks the box; "0", null or any other value leaves it
		// unchecked.
		cb_open.setChecked("1".equals(noteItem.getIsNoticeOpen()));
	}

	final void save() {
		// Captured as finals so that the callback writes back exactly what was sent, even if the
		// user edits again before the reply arrives.
		final String content = et_content.getText().toString();
		// Encodes the flag as "1" or "0", the same form initData reads.
		final String status = cb_open.isChecked() ? "1" : "0";
		// courseId comes from the launching Intent, while the kpoint id, note id and image url
		// come from the note unchanged.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SAVE_NOTE_TELECAST_COURSE, context,
				ParamsMapUtil.getSaveNote(getIntent().getStringExtra("courseId"), noteItem.getKpointId(),
						content, status, noteItem.getId(), null, noteItem.getNoteImageUrl()),
				new MyBaseParser<DataMessageBean>(DataMessageBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {
			@Override
			public void onSuccess(DataMessageBean data) {
				// Any other success value leaves the note untouched and the screen open.
				if ("true".equals(data.getSuccess())) {
					noteItem.setCourseContent(content);
					noteItem.setIsNoticeOpen(status);
					Intent intent = new Intent();
					intent.putExtra("noteItem", noteItem);
					// Echoes the position the list screen passed in, or -1 if none, so the caller
					// can tell which row to replace.
					intent.putExtra("position", getIntent().getIntExtra("position", -1));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ShowUtils.showMsg(context, data.getMessage());
				}
			}
		});
	}
}
