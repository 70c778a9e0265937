/*
 * Contract for turning a reply's JSON text into a typed object, failing with JsonParserException.
 */
package android.upedu.netutil.base;

import android.upedu.netutil.net.JsonParserException;

/**
 * Json解析器基类
 */
public abstract class BaseParser<T> {

    public abstract T parseJSON(String data) throws JsonParserException;
}
