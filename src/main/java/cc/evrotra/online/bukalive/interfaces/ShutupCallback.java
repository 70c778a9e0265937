/*
 * Abstract callbacks for muting and unmuting a user, each given that user's id.
 */
package cc.evrotra.online.bukalive.interfaces;

/**
 * 用于禁言  取消禁言 回调
 */

public abstract class ShutupCallback {
    public abstract void onShutupCallBack(String userId);

    public abstract void onCancelShutupCallBack(String userId);

}
