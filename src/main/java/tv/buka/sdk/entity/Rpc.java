/*
 * An RPC signal: the sending member's User fields plus the message text and a numeric type, all
 * fixed at construction.
 */
package tv.buka.sdk.entity;

/**
 * RPC 信令
 */
public class Rpc extends User {

    private String message;
    private int type;

    public Rpc(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege, String sendId, String receiverId, String message, int type, Long executeTimestamp, long timestamp) {
        // The first ten arguments map onto User in the same order as its constructor.
        super(sdk, versionCode, device, os, sessionId, userId, loginId, role, userNickname, privilege);
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
