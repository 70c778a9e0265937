/*
 * Sign-up response for a free live course, carrying only a success flag string and a message.
 */
package cc.evrotra.online.live.bean;

/**
 * 免费直播课报名的结果
 */
public class BeanLiveFreeRegisiter {
    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
