/*
 * Holds a message, a string success flag, a page count and a list of courses, each with price,
 * teacher name and share id.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

public class BeanMyRepresent {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public String totalPageSize;
		public List<CourseItem> courseList;
	}

	public class CourseItem {

		/**
		 * Price is a string, so sums or comparisons need parsing first.
		 */
		public String currentPrice;
		public String teacherName;
		public String logo;
		public String identityType;
		/**
		 * 1录播课 2直播课 3互动课 4试题箱课
		 */
		public String courseType;
		public String title;
		public String joinNum;
		public String name;
		public String shareId;
		public String sellType;
		public String courseId;
		/**
		 * 小课number（大课2，录播课1，直播课1，互动课1 ，题库课1）
		 */
		public String lessionnum;
	}
}
