/*
 * Sender details decoded from a chat payload: id, nickname and avatar address, kept as public
 * fields.
 */
package cc.evrotra.xiaozhibo.im;

/**
 * 聊天室成员的简要信息
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String headpic;

    public TCSimpleUserInfo(String userid, String nickname, String headpic) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
    }
}
