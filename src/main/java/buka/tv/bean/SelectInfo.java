/*
 * Declares no fields or methods, so its instances carry no state at all.
 */
package buka.tv.bean;

public class SelectInfo {
}
