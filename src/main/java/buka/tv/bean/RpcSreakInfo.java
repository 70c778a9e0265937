/*
 * Pairs a user id string with a boolean flag for whether that user may speak.
 */
package buka.tv.bean;

public class RpcSreakInfo {
      public   boolean speak; // 是否可以发言
        public String id;// 用户id
}
