/*
 * Holds the success flag and message shared by server response results.
 */
package cc.evrotra.online.base.bean;

/**
 * 返回值结果，基类实体Bean
 */
public class BaseBean {
    public String success;
    public String message;
}
