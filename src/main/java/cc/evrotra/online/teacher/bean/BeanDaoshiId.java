/*
 * Extends BaseBean and carries only a teacher id inside entity.
 */
package cc.evrotra.online.teacher.bean;

import cc.evrotra.online.base.bean.BaseBean;

public class BeanDaoshiId extends BaseBean {
    public Entity entity;

    public class Entity {
        public String teacherid;
    }
}
