/*
 * Extends RoomInfo with a login token, a login nickname, a callback URL and a screen orientation
 * code.
 */
package buka.tv.bean;

import java.io.Serializable;

public class RoomLoginInfo extends RoomInfo implements Serializable {
    public String login_id;//用户登入的token
    public String login_nickname;
    public String room_callback_url;//校验url地址
    public int room_screen_type;// 屏幕类型(0=横屏，1=竖屏)
}
