package cc.evrotra.online.bukalive.interfaces;

/**
 * 加入教室后的回调
 */

public interface JoinSuccessCallBack {
    /**
     * 加入成功后的回调
     */
    public void joinSuccess();

    /**
     * 加入失败的回调
     */
    public void joinFail();
}
