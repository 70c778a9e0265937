/*
 * Parsed user-card response: the success flag and message sit at the top, and the card fields sit
 * under entity.userInfo. Only name, intro and the card picture list have getters; avatar and
 * bannerUrl are read as public fields.
 */
package cc.evrotra.online.user.info.bean;

import java.util.List;

/**
 * 我的名片：名字、签名、头像、名片背景和名片图片（读取和保存都回答这张名片）
 */
public class BeanUserCord {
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

    public static class Entity {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * Every field is public and each getter returns the field directly, so callers may use either
     * form.
     */
    public static class UserInfo {
        public String name;
        public String intro;
        public String avatar;
        public String bannerUrl;
        public List<String> cardPicList;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public List<String> getCardPicList() {
            return cardPicList;
        }
    }
}
