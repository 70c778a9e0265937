/*
 * Holds a wish-wall response: success, message and an entity with totalPage and a list of
 * wordsList entries.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanDaoshiWishes {
    public String success;
    public String message;
    public Entity entity;

    public class Entity {
        public String totalPage;
        public List<WordsItem> wordsList;
    }

    /**
     * Each entry pairs the message text with the author's id, avatar, name and add time.
     */
    public class WordsItem {
        public String wordsId;
        public String userId;
        public String words;
        public String avatar;
        public String realname;
        public String addtime;

    }
}
