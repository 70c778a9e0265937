/*
 * Typed subclass of the library Parser that only forwards the target class to it.
 */
package cc.evrotra.online.net;

import android.upedu.netutil.net.Parser;

/**
 * 封装Gson方便解析
 */
public class MyBaseParser<T> extends Parser<T> {

    public MyBaseParser(Class clazz) {
        super(clazz);
    }
}
