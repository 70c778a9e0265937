/*
 * Generic Gson-backed parser: the class given at construction decides what the JSON maps to, and
 * the result is cast unchecked to T.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import com.google.gson.Gson;

/**
 * 封装Gson方便解析
 */
public class XzbMyBaseParser<T> extends XzbBaseParser<T> {

    private final Class clazz;

    public XzbMyBaseParser(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseJSON(String json) {
        return (T) new Gson().fromJson(json, clazz);
    }

}
