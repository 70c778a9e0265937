/*
 * Checked exception that parsers throw when a JSON string can't be turned into an object.
 * HttpUtils catches it, prints the stack trace and reports code -2 through NetUtil's onFail
 * instead of calling the request's callback.
 */
package android.upedu.netutil.net;

public class JsonParserException extends Exception {

    public JsonParserException() {
        super();
    }

    public JsonParserException(String detailMessage) {
        super(detailMessage);
    }

    public JsonParserException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JsonParserException(Throwable throwable) {
        super(throwable);
    }

    public JsonParserException(String detailMessage, Throwable throwable,
                               boolean enableSuppression,
                               boolean writableStackTrace) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
    }
}
