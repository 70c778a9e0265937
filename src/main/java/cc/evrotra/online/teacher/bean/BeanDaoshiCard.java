/*
 * Holds one teacher's card response: identity, texts, a video type and url, and two picture lists
 * inside entity.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanDaoshiCard {
    public String success;
    public String message;

    public Entity entity;
    public class Entity {
        public String teacherId;
        public String teacherUid;
        public String name;
        public String picPath;
        public String honors;
        public String education;
        public String introduct;
        public String videotype;
        /**
         * picArray and teacherPicList are separate string lists.
         */
        public List<String> picArray;
        public String vidiourl;
       public List<String> teacherPicList;
    }
}
