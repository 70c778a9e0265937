/*
 * Extends BaseBean with teacher-space data in entity.
 */
package cc.evrotra.online.teacher.bean;

import cc.evrotra.online.base.bean.BaseBean;

import java.util.List;

public class BeanTeacherSpaceData extends BaseBean {
	public Entity entity;

	public class Entity {

		/**
		 * teacherPicList, teacherImage and teacherId match the argument keys that
		 * FragmentTeacherRoomMenu reads.
		 */
		public List<String> teacherPicList;// 老师个人名片图片集合
		public String teacherId;// 老师id
		public String teacherImage;// 老师头像图片
		public String teacherIntro;// 老师头衔
		public String teacherSynopsis;// 老师简介
		public String teacherPosition;// 老师定位
		public String gender;// Gender

	}

}
