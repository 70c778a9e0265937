/*
 * Holds the reply to a live-course create request: course id, room number, password and teacher
 * details.
 */
package cc.evrotra.online.teacher.bean;

public class BeanLiveCreate {
    public String success;
    public String message;

    public Entity entity;

    public class Entity {
        public String courseId;
        public String liveRoomNumber;
        public String livePassWord;
        public String teacherName;
        public String teacherId;
        public String teacherIntro;
    }
}
