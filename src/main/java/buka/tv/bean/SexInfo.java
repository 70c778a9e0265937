/*
 * Pairs a name string with an integer id, for example one sex option.
 */
package buka.tv.bean;

public class SexInfo {
    public String name;
    public int id;
}
