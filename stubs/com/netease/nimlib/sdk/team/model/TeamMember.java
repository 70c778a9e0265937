package com.netease.nimlib.sdk.team.model;

/**
 * Stand-in for the NetEase NIM SDK's team member; only the type is used.
 */
public interface TeamMember {
}
