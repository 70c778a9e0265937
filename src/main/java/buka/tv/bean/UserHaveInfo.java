/*
 * Holds a single integer exist flag.
 */
package buka.tv.bean;

public class UserHaveInfo {
  public int exist;//是否已经存在(0=否，1=是)
}
