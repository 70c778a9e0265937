/*
 * Holds a message, a string success flag and the user's course list placed directly in entity,
 * with no wrapper object.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

public class BeanMyCourse {
	public String success;// true
	public String message;// 获得我的课程表3.

	/**
	 * A bare list rather than a nested Entity class, unlike the sibling beans, so callers read
	 * courses straight from entity.
	 */
	public List<CourseItem> entity;

	public class CourseItem {
		public String classification;// 0,
		public String name;// 作品集制作小类,
		public String logo;// 作品集制作小图标,
		public String identityType;// 1,
		public String title;// 小标题,
		public String isok;// 0, 1待审核，2未通过，0通过
		public String joinNum;// 7,
		public String courseId;// 294,
		public String liveIntro;// 直播开放地址,
		public String teacherIntro;// 讲师详情,
		public String liveBegainTime;// 直播开始时间,
		public String coursePrice;// 10.00,
		public String roomNum;// 直播间ID,
		public String teacherIcon;// 讲师头像,
		public String roomPassWord;// 直播间密码,
		/**
		 * Holds a TeacherName object with name and id fields, not a plain string.
		 */
		public TeacherName teacherName;// "5",讲师，
		public String liveStatus;// 0,直播课属性字段，0未开播，1已开播；
		public String courseAddress;
		public String courseType;// 4,免费课/付费课属性,1.免费 2.付费

		public String courseTime;
		public String courseStatus;// 2,

		public String lessonLength;// 366
	}

	public class TeacherName {
		public String name;
		public String id;
	}
}
