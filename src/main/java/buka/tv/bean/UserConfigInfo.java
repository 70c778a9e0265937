/*
 * Serializable holder for a single server_group string.
 */
package buka.tv.bean;

import java.io.Serializable;

public class UserConfigInfo implements Serializable{
    public String server_group;//服务器组
}
