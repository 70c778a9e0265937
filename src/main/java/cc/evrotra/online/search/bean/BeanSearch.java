/*
 * Carries a search response: the base response fields plus an entity that groups result lists by
 * kind (courses, classmates, teachers, articles, activities, live sessions) and a total page
 * count.
 */
package cc.evrotra.online.search.bean;

import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.teacher.bean.BeanDaoshi;
import cc.evrotra.online.upuniversity.bean.CourseItem;
import cc.evrotra.online.user.bean.BeanCollectArticle;
import cc.evrotra.online.user.bean.BeanSports;

import java.util.List;

public class BeanSearch extends BaseBean {
	public Entity entity;

	/**
	 * Entity is a non-static inner class, so an instance can only be created through an enclosing
	 * BeanSearch.
	 */
	public class Entity {
		// 课程
		public List<CourseItem> courseList;
		// 同学
		public List<SchoolmateAllBean.SchoolmateItem> studentList;
		// 老师
		public List<BeanDaoshi.TeacherItem> teacherList;
		// 文章
		public List<BeanCollectArticle.ArticleItem> articleList;
		// 动态
		public List<BeanSports.ActivityItem> activityList;
		// 直播
		public List<BeanTelecastList.Entity.Live> liveList;
		/**
		 * Kept as a String, so callers must parse it before any page arithmetic.
		 */
		public String totalPages;
	}
}
