/*
 * Turns a non-empty response body into a typed result for XzbHttpUtils.
 */
package cc.evrotra.xiaozhibo.xzbnet;

public abstract class XzbBaseParser<T> {

    public abstract T parseJSON(String json);
}
