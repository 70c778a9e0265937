/*
 * Connects the live-class screen to the streaming SDK and derives a room mode from login info.
 * registerRoom attaches media, user, chat and RPC listeners to the SDK managers and then opens the
 * room connection. Media and RPC events are forwarded to the activity's methods. removeListener
 * detaches the same four listeners, so it is meant to pair with registerRoom.
 */
package cc.evrotra.online.live;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import buka.tv.bean.DocumentInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.protocol.SelectDocProtocol;
import buka.tv.utils.TokenUtil;

import java.util.List;

import rx.functions.Action1;

import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

public class BKTelecatPresenter {
	private static final String TAG = "BKTelecatPresenter";
	private int roomType;
	ActivityBKTelecastHome mActivityBKTelecastHome;
	
	
	public BKTelecatPresenter(ActivityBKTelecastHome mActivityBKTelecastHome) {
		this.mActivityBKTelecastHome=mActivityBKTelecastHome;
	}
	
	/**
	 * Result codes: room_type 1 gives 2 for role 1 and 3 otherwise; room_type 3 gives 0 for role 1
	 * and 1 otherwise; a null info or any other room_type gives -1. For example, room_type 3 with
	 * role 2 yields 1. The value is also kept in the roomType field.
	 */
	public int getRoomType(RoomLoginInfo roomInfo) {// 根据房间类型和角色得出房间模式
		roomType = -1;

		if (roomInfo == null) {
			roomType = -1;
		} else {
			if (roomInfo.room_type == 1) {
				if (roomInfo.role == 1) {
					roomType = 2;// 老师
				} else {
					roomType = 3;// 学生
				}
			} else if (roomInfo.room_type == 3) {
				if (roomInfo.role == 1) {
					roomType = 0;// 老师
				} else {
					roomType = 1;// 学生
				}
			}
		}

		return roomType;
	}
	
	public void requestPermisson() {
		String[] permissions={
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_LOGS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,//获得读写卡的权限
				Manifest.permission.SET_DEBUG_APP,//设置应用的调试信息
				Manifest.permission.SYSTEM_ALERT_WINDOW,
				Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// The request code 100 is what the activity's permission-result callback receives for this
		// batch.
		ActivityCompat.requestPermissions(mActivityBKTelecastHome, permissions, 100);
	}

	/**
	 * 注册流,和其它监听器
	 * 
	 */
	public void registerRoom() {
		// Listeners are attached before connect so events raised by the connection itself are
		// delivered to them.
		MediaManager.getInstance().addListener(mediaListener);
		UserManager.getInstance().addListener(mActivityBKTelecastHome.userListener);
		ChatManager.getInstance().addListener(mActivityBKTelecastHome.chatListener);
		RPCManager.getInstance().addListener(rpcListener); 
		// Joins with the room id and user id as strings, an empty third argument, the stored token
		// and the room role.
		ConnectManager.getInstance().connect(String.valueOf(mActivityBKTelecastHome.getRoomInfo().room_id), String.valueOf(TokenUtil.getUserId()), "",
											 TokenUtil.getToken(),
											 mActivityBKTelecastHome.getRoomInfo().role);
	}

	/**
	 * 获取文档
	 * 
	 */
	public void selectDoc(RoomLoginInfo roomInfo) {
		new SelectDocProtocol(roomInfo.room_id, TokenUtil.getUserId()).execute(new Action1<List<DocumentInfo>>() {
			@Override
			public void call(List<DocumentInfo> list) {
				if (list.size() < 1) {
				}
			}
		});
	}

	public void changeDoc(String id, String name) {
	}
	private MediaListener mediaListener = new MediaListener() {
		/**
		 * 视频的创建销毁
		 * 
		 * @param stream
		 */
		@Override
		public void onStreamCreated(Stream stream) {
			// 老师
			if (stream.getRole() == 1) {
				mActivityBKTelecastHome.playOther(stream);
			}
		}

		@Override
		public void onStreamDestroyed(Stream stream) {
			// Destruction is forwarded for every stream, whatever its role.
			mActivityBKTelecastHome.onStreamDestroyed(stream);
		}

		@Override
		public void onStreamChanged() {
		}

		@Override
		public void onPlayDisconnet(Stream stream) {
		}

		@Override
		public void onPublishDisconnet(Stream stream) {
		}
	};

	private RpcListener rpcListener = new RpcListener() {

		@Override
		public void onRpcRecv(Rpc rpc) {
			mActivityBKTelecastHome.onRpcRecv(rpc);
		}

		@Override
		public void onRpcChanged() {
		}
	};

	/**
	 * user退出房间
	 */
	public void removeListener() {
		// Removes the exact listener instances added in registerRoom; it does not call any
		// disconnect on ConnectManager.
		MediaManager.getInstance().removeListener(mediaListener);
		UserManager.getInstance().removeListener(mActivityBKTelecastHome.userListener);
		ChatManager.getInstance().removeListener(mActivityBKTelecastHome.chatListener);
		RPCManager.getInstance().removeListener(rpcListener);
	}


}
