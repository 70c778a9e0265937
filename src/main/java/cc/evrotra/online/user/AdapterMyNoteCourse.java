/*
 * Supplies each course's name as the row title for UserRowAdapter and leaves the detail line
 * empty.
 */
package cc.evrotra.online.user;

import android.content.Context;

import cc.evrotra.online.user.bean.BeanMyNoteCourse;

import java.util.List;

/**
 * 有笔记的课程：课程名
 */
public class AdapterMyNoteCourse extends UserRowAdapter<BeanMyNoteCourse.ClassItem> {

	public AdapterMyNoteCourse(Context context, List<BeanMyNoteCourse.ClassItem> data) {
		super(context, data);
	}

	@Override
	String title(BeanMyNoteCourse.ClassItem item) {
		return item.getCourseName();
	}

	@Override
	String info(BeanMyNoteCourse.ClassItem item) {
		// A null detail leaves that row's info view with no text.
		return null;
	}
}
