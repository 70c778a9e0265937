package com.tencent;

/** Stand-in for the Tencent IM SDK's conversation types (group chats, and the server's system notices). */
public enum TIMConversationType {
    Group, System
}
