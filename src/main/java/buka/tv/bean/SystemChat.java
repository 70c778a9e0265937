/*
 * Builds an SDK Chat from text alone: every other argument is zero or empty, and the timestamp is
 * the current time in milliseconds.
 */
package buka.tv.bean;

import tv.buka.sdk.entity.Chat;

public class SystemChat extends Chat {
    public SystemChat(String chatContent) {
        super(0,0,"","","","",
                "",0,"","","","",chatContent,System.currentTimeMillis());
    }
}
