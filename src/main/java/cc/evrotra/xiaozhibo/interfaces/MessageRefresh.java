/*
 * Callback that delivers one new chat entity for the chat list to show.
 */
package cc.evrotra.xiaozhibo.interfaces;

import cc.evrotra.xiaozhibo.im.TCChatEntity;

/**
 * 聊天列表刷新
 */
public interface MessageRefresh {
    void updateData(TCChatEntity entity);
}
