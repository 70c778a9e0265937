/*
 * Hooks the host app provides to the networking layer: a context, token retrieval, token and
 * general failure handling, final request parameters and login redirection.
 */
package android.upedu.netutil.interfaces;

import android.content.Context;
import android.upedu.netutil.net.RequestVO;

import java.util.Map;

public interface InitializeCallBack {

    Context getContext();

    void getToken(TokenSuccessCallBack tokenSuccessCallBack);

    boolean onTokenFailCallBack(int errorCode, RequestVO requestVO, DataCallBack
            callBack);

    boolean onFailCallBack(int errorCode, String errorMessage);

    void getFinalParamsMap(Map<String, String> map);

    boolean jumpLogin();

}
