/*
 * Receives each incoming Rpc, plus a separate no-argument change notice.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Rpc;

/**
 * RPC 监听接口
 */
public interface RpcListener {
    void onRpcRecv(Rpc rpc);
    void onRpcChanged();
}
