/*
 * Lists one course's notes. initTitle reads courseId, courseName and type from the Intent.
 * initData binds an adapter over a shared list and makes a single request, and a reply whose
 * success is "true" replaces the list contents. When the edit screen returns under request code 2
 * with RESULT_OK, the returned note replaces the row at the returned position.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.base.ThreePartModelListBaseActivity;
import cc.evrotra.online.function.bean.NoteItem;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyNoteOneCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一门课的我的笔记（extras courseName、courseId、type）；编辑后（请求码 2）换上改过的那条
 */
public class ActivityMyNoteOneCourseList extends ThreePartModelListBaseActivity {

	private String courseId;
	private String courseName;
	private String type;
	/**
	 * Owned here and shared with the adapter, so it is changed in place and never reassigned;
	 * reassigning it would leave the adapter showing the old list.
	 */
	private List<NoteItem> list = new ArrayList<>();
	private OneCourseListAdapter adapter;

	@Override
	protected void initTitle() {
		courseId = getIntent().getStringExtra("courseId");
		courseName = getIntent().getStringExtra("courseName");
		type = getIntent().getStringExtra("type");
		setTitleText("我的笔记");
	}

	@Override
	public View initTopLayout() {
		return null;
	}

	@Override
	public View initBottomLayout() {
		return null;
	}

	@Override
	protected void initData() {
		adapter = new OneCourseListAdapter(context, list, courseId, courseName, type);
		setListView(adapter);
		// A single request with the fixed arguments "1" and "100"; this screen has no paging.
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_NOTE_ONECOURSE, context,
				ParamsMapUtil.getMyNoteOneCourse(courseId, type, "1", "100"),
				new MyBaseParser<BeanMyNoteOneCourse>(BeanMyNoteOneCourse.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyNoteOneCourse>() {
			@Override
			public void onSuccess(BeanMyNoteOneCourse data) {
				if ("true".equals(data.success)) {
					list.clear();
					// A null noteList counts as no notes, so the list ends empty and the
					// empty-state view shows.
					if (data.entity.noteList != null) {
						list.addAll(data.entity.noteList);
					}
					adapter.notifyDataSetChanged();
					// The empty-state view is shown only when the list is empty after the
					// replacement.
					setNocontentVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// A failed reply keeps the earlier contents and shows the server message.
					ShowUtils.showMsg(context, data.message);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			int position = data.getIntExtra("position", -1);
			// Skips the -1 default and any position that falls outside the current list.
			if (position >= 0 && position < list.size()) {
				list.set(position, (NoteItem) data.getSerializableExtra("noteItem"));
				adapter.notifyDataSetChanged();
			}
		}
	}
}
