/*
 * Parsed user-info response. ActivityUserShow accepts it only when success is "true" and entity is
 * non-null, and it shows the counts as text.
 */
package cc.evrotra.online.user.info.bean;

/**
 * 用户（老师）资料：头像、文章数、课程数、简介链接和关注状态
 */
public class UserInfoBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String teacherAvatar;
        public String uname;
        public String articleNum;
        public String lessonNum;
        public String introduct;
        public String isFriend;
    }
}
