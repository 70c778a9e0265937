/*
 * Shows a short toast with the given text; NetBaseHandler calls it for request error messages.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.widget.Toast;

public class XzbShowUtils {

    /**
     * 显示提示信息
     *
     * @param context
     * @param msg
     */
    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
