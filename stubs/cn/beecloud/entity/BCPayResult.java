/*
 * Holds one payment outcome with its error text and details, all fixed when it is built.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/** Stand-in for BeeCloud's payment result: "SUCCESS", "CANCEL" or "FAIL" with an error and details. */
public class BCPayResult extends BCResult {
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_CANCEL = "CANCEL";
    public static final String RESULT_FAIL = "FAIL";

    private final String result, errMsg, detailInfo;

    public BCPayResult(String result, String errMsg, String detailInfo) {
        this.result = result;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
