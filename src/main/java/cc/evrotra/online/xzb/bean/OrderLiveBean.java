/*
 * Parsed result of creating a live course: the shared BaseBean status fields plus an entity with
 * the new course's id and number as strings.
 */
package cc.evrotra.online.xzb.bean;

import cc.evrotra.xiaozhibo.bean.BaseBean;

/**
 * 创建直播课的结果，success 为 "true" 时有效
 */
public class OrderLiveBean extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing OrderLiveBean.
     */
    public class Entity {
        private String courseId;
        private String courseNumber;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseNumber() {
            return courseNumber;
        }
    }
}
