/*
 * Sends RPC messages over HTTP, either to one session or to the whole room, and keeps a list of
 * RPC messages received from the server, notifying registered listeners as they arrive. Both send
 * paths require UserManager.isLogin() and build an RpcBlock from the current ConnectManager
 * session and the UserManager identity. rpcRecv appends each incoming message to the shared list
 * and then fires onRpcRecv followed by onRpcChanged.
 */
package tv.buka.sdk.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.block.RpcBlock;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.utils.HttpUtils;

public class RPCManager extends Manager<RpcListener> implements NetWorkListener {
	/**
	 * Request tags passed to HttpUtils and handed back to requestDidSuccess, so the two kinds of
	 * call can be told apart.
	 */
	private final int TAG_REQUEST_BROADCAST = 1; // 广播rpc发送请求
	private final int TAG_REQUEST_UNICAST = 2; // 单播rpc发送请求
	private ArrayList<Rpc> rpcArrValue = new ArrayList<Rpc>();

	private static class LazyHolder {
		private static final RPCManager INSTANCE = new RPCManager();
	}

	public static final RPCManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * 点对点的rpc消息
	 * 
	 * @param toSessionId
	 *            接受方的sessionId
	 * @param content
	 *            消息内容
	 * @param isJsonRpc
	 *            isJsonRpc标志，0否1是
	 * @param timestamp
	 *            自定义时间戳
	 * @return 未登录时返回false
	 */
	public boolean sendRpcMsg(String toSessionId, String content, int isJsonRpc,
			Long timestamp) {
		// Returns true once the POST is queued, not when the message is delivered; the server
		// reply arrives later, only in requestDidSuccess.
		if (!UserManager.getInstance().isLogin()) {
			return false;
		} else {
			RpcBlock rpc = new RpcBlock(ConnectManager.getInstance()
					.getSessionId(), UserManager.getInstance().getUserId(),
					UserManager.getInstance().getLoginId(), UserManager
							.getInstance().getRole(), UserManager
							.getInstance().getUserNickname(), UserManager
							.getInstance().getPrivilege(), ConnectManager
							.getInstance().getSessionId(), toSessionId,
					content, isJsonRpc, timestamp);
			HttpUtils.startPostAsyncRequest(
					Url.getInstance().rpcUnicast(toSessionId), rpc.json()
							.toString(), TAG_REQUEST_UNICAST, this);
			return true;
		}
	}

	/**
	 * 广播的rpc消息
	 * 
	 * @param content
	 *            消息内容
	 * @param isJsonRpc
	 *            isJsonRpc标志，0否1是
	 * @param timestamp
	 *            自定义时间戳
	 * @return 未登录时返回false
	 */
	public boolean sendRpcMsg(String content, int isJsonRpc, Long timestamp) {
		if (!UserManager.getInstance().isLogin()) {
			return false;
		} else {

			// Same as the unicast form with a null target session, posted to the room's broadcast
			// URL under the broadcast tag.
			RpcBlock rpc = new RpcBlock(ConnectManager.getInstance()
					.getSessionId(), UserManager.getInstance().getUserId(),
					UserManager.getInstance().getLoginId(), UserManager
							.getInstance().getRole(), UserManager
							.getInstance().getUserNickname(), UserManager
							.getInstance().getPrivilege(), ConnectManager
							.getInstance().getSessionId(), null, content,
					isJsonRpc, timestamp);
			HttpUtils.startPostAsyncRequest(Url.getInstance().rpcBroadcast(
					ConnectManager.getInstance().getRoomId()), rpc.json()
					.toString(), TAG_REQUEST_BROADCAST, this);
			return true;
		}
	}

	@Override
	public void requestDidSuccess(String result, int id) {
		// Replies are only logged, and requestDidFailed does nothing, so callers get no delivery
		// result either way.
		if (id == TAG_REQUEST_BROADCAST) {
			Log.e("TAG_REQUEST_BROADCAST", "res:" + result);
		}
		if (id == TAG_REQUEST_UNICAST) {
			Log.e("TAG_REQUEST_UNICAST", "res:" + result);
		}
	}

	@Override
	public void requestDidFailed(int id) {

	}

	/**
	 * 收到rpc消息通知广播
	 * 
	 * @param rpcBlock
	 */
	public void rpcRecv(RpcBlock rpcBlock) {
		Rpc bean = rpcBlock.bean();
		boolean addSuccess = addRpc(bean);
		// addRpc always returns true, so every received message, duplicates included, is appended
		// and announced to listeners.
		if (addSuccess) {
			onRpcRecv(bean);
			onRpcChanged();
		}
	}

	/**
	 * 清除rpc列表
	 */
	public void clearRpcArr() {
		// Clears the live list without notifying any listener.
		getRpcArr().clear();
	}

	/**
	 * 获取当前rpc列表
	 * 
	 * @return
	 */
	public List<Rpc> getRpcArr() {
		// Returns the live list, not a copy, so changes made by callers show up here.
		return rpcArrValue;
	}

	/**
	 * 增加一个rpc到数组
	 * 
	 * @param rpc
	 * @return
	 */
	public boolean addRpc(Rpc rpc) {
		getRpcArr().add(rpc);
		return true;
	}

	public void onRpcRecv(Rpc rpc) {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onRpcRecv(rpc);
		}
	}

	public void onRpcChanged() {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onRpcChanged();
		}
	}
}
