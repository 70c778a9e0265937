/*
 * Study-state response for one live course: success and message, plus an Entity with the purchase
 * flag, the time already watched, the live status, the room number and the teacher's details. Both
 * the outer class and Entity are Serializable, so the whole response can be put into an Intent or
 * Bundle. There are no setters, so every field keeps its parsed value.
 */
package cc.evrotra.online.live.bean;

import java.io.Serializable;

/**
 * 不卡直播课的学习状态：是否已购、已试看秒数、直播状态和房间信息
 */
public class BeanLiveStudy implements Serializable {
    private String success;
    private String message;
    private Entity entity;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Entity implements Serializable {
        private String isok;
        private String liveTime;
        private String liveStatus;
        private String liveRoomNumber;
        private String teacherName;
        private String teacherIntro;
        private String teacherUid;

        public String getIsok() {
            return isok;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public String getLiveStatus() {
            return liveStatus;
        }

        public String getLiveRoomNumber() {
            return liveRoomNumber;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherIntro() {
            return teacherIntro;
        }

        public String getTeacherUid() {
            return teacherUid;
        }
    }
}
