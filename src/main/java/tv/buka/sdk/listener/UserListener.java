/*
 * Callbacks for login outcome, member count, single users joining or leaving, and a change signal
 * that carries no data.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.User;

/**
 * 房间成员监听接口
 */
public interface UserListener {
    void onUserLoginSuccess();

    void onUserLoginError();

    void onUserNumChanged(int num);

    void onUserChanged();

    /**
     * 同一用户在别处登录
     */
    void onUserOff();

    void onUserIn(User user);

    void onUserOut(User user);
}
