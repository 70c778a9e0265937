/*
 * Callbacks: one receives a single Chat, the other carries no data and only signals a change.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Chat;

/**
 * 聊天监听接口
 */
public interface ChatListener {
    void onChatRecv(Chat chat);

    void onChatChanged();
}
