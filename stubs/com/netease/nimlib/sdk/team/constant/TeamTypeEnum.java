package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM SDK's team types: a normal (discussion) team or an advanced one.
 */
public enum TeamTypeEnum {
    Normal, Advanced
}
