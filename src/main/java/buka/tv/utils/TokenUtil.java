/*
 * Static in-memory session fields with no persistence, so all three are null again after the
 * process restarts. Each save method is an alias of its set method, and only token and userId can
 * be read back.
 */
package buka.tv.utils;

/**
 * Token, user id and nickname of the current room session, held in memory.
 */
public class TokenUtil {

    private static String token;
    private static String userId;
    private static String nickname;

    public static void setToken(String token) {
        TokenUtil.token = token;
    }

    public static void saveToken(String token) {
        setToken(token);
    }

    public static String getToken() {
        return token;
    }

    public static void setUserId(String userId) {
        TokenUtil.userId = userId;
    }

    public static void saveUserId(String userId) {
        setUserId(userId);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setNickname(String nickname) {
        TokenUtil.nickname = nickname;
    }

    public static void saveNickname(String nickname) {
        setNickname(nickname);
    }
}
