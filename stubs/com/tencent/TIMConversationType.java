package com.tencent;

/** Stand-in for the Tencent IM SDK's conversation types (the app uses group chats only). */
public enum TIMConversationType {
    Group
}
