/*
 * Holds only a list of picture strings, with no success or message fields.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanDaoshiMien {
    public List<String> picArray;
}
