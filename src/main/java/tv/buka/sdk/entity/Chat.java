/*
 * A chat message: the sending member's User fields plus sendId and the message text, all fixed at
 * construction and exposed through getters only.
 */
package tv.buka.sdk.entity;

/**
 * 聊天消息
 */
public class Chat extends User {

    private String sendId;
    private String message;

    public Chat(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege, String sendId, String receiverId, String message, long timestamp) {
        // The first ten arguments fill User in the same order as its constructor.
        super(sdk, versionCode, device, os, sessionId, userId, loginId, role, userNickname, privilege);
        this.sendId = sendId;
        this.message = message;
    }

    public String getSendId() {
        return sendId;
    }

    public String getMessage() {
        return message;
    }
}
