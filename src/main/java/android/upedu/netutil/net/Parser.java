/*
 * Gson-backed parser that turns JSON text into an instance of the class given at construction. Any
 * Gson exception becomes a JsonParserException whose message is read from the InitializeCallBack's
 * context, so NetUtil must be initialized first.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseParser;

import com.google.gson.Gson;

/**
 * Json解析器（使用Gson解析）
 */
public class Parser<T> extends BaseParser<T> {
    private final Class clazz;

    public Parser(Class clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public T parseJSON(String data) throws JsonParserException {
        Object object;
        try {
            object = new Gson().fromJson(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonParserException(NetUtil.getInstance().getInitializeCallBack().getContext().getString(R.string.text_msg_parserexception));
        }
        return (T) object;
    }
}
