/*
 * Fetches another user's profile from the server and passes it to a caller's callback only when
 * the response's success flag reads as true. getUserInfo is the public entry and simply forwards
 * to getUserData. getUserData builds the request parameters, wraps them in a RequestVO with a
 * parser for UserInfoBean, and submits it through the NetUtil singleton. A network failure or an
 * unsuccessful flag only shows a message, and the callback is not called in either case.
 */
package cc.evrotra.online.bukalive.utils;

import android.content.Context;

import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.info.bean.UserInfoBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.Map;

public class GetUserInforUtil {
    static String TAG = "GetUserInforUtil";
    public static void getUserInfo( Context context,  String userId,final UserInfoCallBack callBack){
        getUserData(context, userId, callBack);
    }

    /**
     * 获取用户信息
     * @param context
     * @param otherUserId
     * @param callBack
     */
    private static void getUserData(final Context context, final String otherUserId, final UserInfoCallBack callBack) {
        Map<String, String> params = ParamsMapUtil.getUserInfo(otherUserId);
        // The parser turns the response into a UserInfoBean, and TAG is passed along with the
        // request.
        RequestVO requestVO = new RequestVO(ConstantsOnline.GET_USER_INFO, context,
                params, new MyBaseParser<UserInfoBean>(UserInfoBean.class), TAG);

        NetUtil.getInstance().requestData(requestVO,new DataCallBack<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                //判断是成功状态
                if(Boolean.valueOf(userInfoBean.success)){
                    // This is the only path that reaches the caller, so a caller waiting on this
                    // callback gets no signal on failure.
                    callBack.getInfoSuccess(userInfoBean);
                }else{
                    ShowUtils.showMsg(context,"获取好友信息失败，请稍后重试");
                }
            }

            @Override
            public void onFail() {
                ShowUtils.showMsg(context,"获取好友信息失败，请稍后重试");
            }

        } );

    }



    /**
     * The interface is package-private, so only code in this package can implement it. It has a
     * success method only.
     */
    interface UserInfoCallBack{
        void getInfoSuccess(UserInfoBean userInfoBean);
    }
}
