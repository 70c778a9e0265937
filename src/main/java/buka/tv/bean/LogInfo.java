/*
 * Holds one request record for later reporting: URL, arguments, method type, start time, HTTP
 * status and error text, plus reply_args, which is filled afterwards. Field initializers run
 * before the constructor body, so sdk is 3 and client_ip and platform are empty strings on every
 * new instance. The object is Serializable, so it can be passed or stored whole.
 */
package buka.tv.bean;

import android.os.Build;

import java.io.Serializable;

public class LogInfo implements Serializable {
    public int sdk =3;
    public String client_ip = "";
    public String platform = "";
    /**
     * Read once when each instance is created, from the release string of the Android OS on the
     * running device.
     */
    public String osInfo = Build.VERSION.RELEASE;
    public String request_url;
    public String request_args;
    public String request_type;
    public long request_begintime;
    public int http_code;
    public String error_info;

    /**
     * Every value is wrapped in single quotes, the numeric ones too, so an http_code of 200 prints
     * as http_code='200'.
     */
    @Override
    public String toString() {
        return "LogInfo{" +
                "sdk='" + sdk + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", platform='" + platform + '\'' +
                ", osInfo='" + osInfo + '\'' +
                ", request_url='" + request_url + '\'' +
                ", request_args='" + request_args + '\'' +
                ", request_type='" + request_type + '\'' +
                ", request_begintime='" + request_begintime + '\'' +
                ", http_code='" + http_code + '\'' +
                ", error_info='" + error_info + '\'' +
                ", reply_args='" + reply_args + '\'' +
                '}';
    }

    /**
     * The constructor leaves this null; it is set only through setReply_args or by direct field
     * access.
     */
    public String reply_args;

    public String getReply_args() {
        return reply_args;
    }

    public void setReply_args(String reply_args) {
        this.reply_args = reply_args;
    }

    /**
     * The only constructor, so callers must supply all six request values up front; reply_args is
     * added later.
     */
    public LogInfo(String request_url, String request_args, String request_type,
                   long request_begintime, int http_code, String error_info) {
        this.request_url = request_url;
        this.request_args = request_args;
        this.request_type = request_type;
        this.request_begintime = request_begintime;
        this.http_code = http_code;
        this.error_info = error_info;
    }
}
