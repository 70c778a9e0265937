package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM SDK's session types: one-to-one or team.
 */
public enum SessionTypeEnum {
    P2P, Team
}
