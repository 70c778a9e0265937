/*
 * Holds one schoolmate's name, company and post as plain strings.
 */
package cc.evrotra.online.schoolmate.bean;

public class SchoolmateBean {
    public String name;
    public String company;
    public String post;//职位
}
