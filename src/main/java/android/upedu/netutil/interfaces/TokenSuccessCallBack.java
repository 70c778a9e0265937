/*
 * Receives a list of requests and a list of their data callbacks.
 */
package android.upedu.netutil.interfaces;

import android.upedu.netutil.net.RequestVO;

import java.util.List;

public interface TokenSuccessCallBack {
    void onCallBack(List<RequestVO> voList, List<DataCallBack> callBackList);
}
