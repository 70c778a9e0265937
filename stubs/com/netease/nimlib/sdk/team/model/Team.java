package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

/**
 * Stand-in for the NetEase NIM SDK's team.
 */
public interface Team {
    String getId();

    TeamTypeEnum getType();

    boolean isMyTeam();
}
