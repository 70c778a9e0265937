/*
 * Creates one shared SessionCustomization for team chats on the first getTeamCustomization call,
 * and returns that same instance afterwards.
 */
package com.netease.nim.demo.session;

import com.netease.nim.uikit.session.SessionCustomization;

/**
 * The customizations of the chat screens.
 */
public class SessionHelper {
    private static SessionCustomization teamCustomization;

    public static SessionCustomization getTeamCustomization() {
        if (teamCustomization == null) {
            teamCustomization = new SessionCustomization();
        }
        return teamCustomization;
    }
}
