/*
 * Parsed classmate list of a live course: BaseBean status fields plus one page of items, each of
 * which reuses the course schoolmate item type.
 */
package cc.evrotra.online.xzb.bean;

import java.util.List;

import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.xiaozhibo.bean.BaseBean;

/**
 * 直播课的同学列表，success 为 "true" 时有效；每项与课程同学列表的一项相同
 */
public class SchoolMateBean extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private String totalPage;
        private List<ClassmateList> classmateList;

        public List<ClassmateList> getClassmateList() {
            return classmateList;
        }

        public class ClassmateList extends SchoolmateOfCourseBean.SchoolmateItem {
            public ClassmateList() {
                // SchoolmateItem is an inner class of SchoolmateOfCourseBean, so its constructor
                // needs an enclosing instance; a fresh SchoolmateOfCourseBean is created just to
                // supply it.
                new SchoolmateOfCourseBean().super();
            }

            /**
             * Exposes the avatar field inherited from SchoolmateItem.
             */
            public String getAvatar() {
                return avatar;
            }
        }
    }
}
