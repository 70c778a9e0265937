/*
 * Drives a screen-publishing live room for ScreenPublishActivity. It maps the room login info to a
 * room-type code, joins the room, lists the room's documents and handles closing the course. The
 * media and RPC listeners live here and forward events to the activity, while the user and chat
 * listeners are the activity's own fields. registerRoom adds all four listeners and removeListener
 * takes the same four off, so the two calls are meant to be paired. startTime is stamped when the
 * presenter is built and is later sent with the stop-live request as the session's start.
 */
package cc.evrotra.online.bukalive.presenter;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import buka.tv.bean.DocumentInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.protocol.SelectDocProtocol;
import buka.tv.utils.LogUtil;
import buka.tv.utils.TokenUtil;

import cc.evrotra.online.R;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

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

public class ScreenPublishPresenter {
	ScreenPublishActivity screenPublishActivity;
	private static final String TAG = "ScreenPublishPresenter";
	private int roomType;
	/**
	 * Set once in the constructor. sendCloseLive sends it as the start and the current time as the
	 * end, so the reported span runs from presenter creation to closing.
	 */
	private String startTime;
	public ScreenPublishPresenter(ScreenPublishActivity screenPublishActivity) {
		this.screenPublishActivity=screenPublishActivity;
		startTime=StringUtil.getStringDate();
	}
	
	
	/**
	 * Computes a code and also stores it in roomType. room_type 1 gives 2 for role 1 and 3 for any
	 * other role; room_type 3 gives 0 for role 1 and 1 otherwise. A null info or any other
	 * room_type gives -1. Example: room_type 3 with role 2 yields 1.
	 */
	public int getRoomType(RoomLoginInfo info) {
		roomType = -1;

		if (info == null) {
			roomType = -1;
		} else {
			if (info.room_type == 1) {
				if (info.role == 1) {
					roomType = 2;
				} else {
					roomType = 3;
				}
			} else if (info.room_type == 3) {
				if (info.role == 1) {
					roomType = 0;
				} else {
					roomType = 1;
				}
			}
		}
		return roomType;
	}
	/**
	 * Asks for all listed runtime permissions in one call with request code 100, and the results
	 * come back to the activity's permission-result callback under that code.
	 */
	public void requestPermisson() {

		String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_LOGS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.SET_DEBUG_APP,
				Manifest.permission.SYSTEM_ALERT_WINDOW,
				Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		ActivityCompat.requestPermissions(screenPublishActivity, permissions,
				100);

	}
	/**
	 * Listeners are added before connect so that no event raised while joining is missed. connect
	 * gets the room id and user id as strings, an empty string, the token and the room's role.
	 */
	public void registerRoom(){
		MediaManager.getInstance().addListener(mediaListener);
		UserManager.getInstance().addListener(screenPublishActivity.userListener);
		ChatManager.getInstance().addListener(screenPublishActivity.chatListener);
		RPCManager.getInstance().addListener(rpcListener);
		ConnectManager.getInstance().connect(String.valueOf(screenPublishActivity.getRoomInfo().room_id), String.valueOf(TokenUtil.getUserId()), "", TokenUtil.getToken(), screenPublishActivity.getRoomInfo().role);
	}
	
	
	/**
	 * Shows a no-documents notice when the returned list is empty and the selection dialog
	 * otherwise.
	 */
	public void selectDoc(RoomLoginInfo roomLoginInfo) {
		new SelectDocProtocol(roomLoginInfo.room_id, TokenUtil.getUserId()).execute(new Action1<List<DocumentInfo>>(){

			@Override
			public void call(List<DocumentInfo> documentInfos) {
				if(documentInfos.size()<1){
					screenPublishActivity.showNoDecomentInfos();
				}else {
					screenPublishActivity.showSelectDocDiaLog(documentInfos);
				}
			}
		});
	
	}
	/**
	 * Removes the same four listeners registerRoom added; without this call the singleton managers
	 * would still hold them and keep calling into the activity.
	 */
	public void removeListener(){
		MediaManager.getInstance().removeListener(mediaListener);
		UserManager.getInstance().removeListener(screenPublishActivity.userListener);
		ChatManager.getInstance().removeListener(screenPublishActivity.chatListener);
		RPCManager.getInstance().removeListener(rpcListener);
	}
	
	
	
	public void  changeDoc(String docId,String pageid){
		
	}

	/**
	 * Only streams whose role is 1 are played through the activity, but every destroyed stream is
	 * reported to the activity whatever its role.
	 */
	private MediaListener mediaListener=  new MediaListener() {
		
	
		@Override
		public void onStreamCreated(Stream stream) {
			/*开始接收到流发送过来的可用资源消息*/
				if(stream.getRole()==1){
					screenPublishActivity.playOther(stream);
				}
			
		}
		
		@Override
		public void onStreamDestroyed(Stream stream) {
			/*流资源不可用了*/
			screenPublishActivity.onStreamDestroyed(stream);
			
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
	/**
	 * Passes each received RPC straight to the activity.
	 */
	private RpcListener rpcListener = new RpcListener() {

		@Override
		public void onRpcRecv(Rpc rpc) {
			screenPublishActivity.onRpcRecv(rpc);
		}

		@Override
		public void onRpcChanged() {

		}
	};
	/**
	 * 关闭课程
	 */
	public void closeLive() {

		// Confirming sends the RPC, posts the stop-live request and finishes the activity, in that
		// order. Cancelling leaves the room as it is.
		ShowUtils.exitLiveHome(screenPublishActivity,
				screenPublishActivity.getString(R.string.course_will_close),
				new ShowUtils.ConfirmBackCall2() {

					@Override
					public void confirmOperation() {
						// The log labels this RPC as RPC_USER_OUT. The notice and the stop-live
						// request are issued before finish tears the screen down (onDestroy exits the room).
						RPCManager.getInstance().sendRpcMsg("", 1000002, Long.valueOf(5000L));
						LogUtil.debug("send --- RPC_USER_OUT");
						sendCloseLive();
						screenPublishActivity.finish();

					}

					@Override
					public void cancleOperation() {

					}
				});
	}
	/**
	 * 结束课程请求
	 */
	final void sendCloseLive() {
		// Builds the request from the courseId query parameter of the activity's paramsUri,
		// startTime, the current time as the end and a fixed "1". The reply is parsed into a
		// BaseBean.
		RequestVO request = new RequestVO(ConstantsOnline.STOP_LIVE, screenPublishActivity,
				ParamsMapUtil.stopLive(
						screenPublishActivity.paramsUri.getQueryParameter("courseId"),
						startTime, StringUtil.getStringDate(), "1"),
				new MyBaseParser<BaseBean>(BaseBean.class), "ScreenPublishPresenter");
		NetUtil.getInstance().requestData(request, new DataCallBack<BaseBean>() {
			public void onSuccess(BaseBean data) {
			};
		});
	}

	/**
	 * Unlike closeLive, confirming here only finishes the activity and sends neither the RPC nor a
	 * stop-live request.
	 */
	public void userCloseLive(){
		ShowUtils.showDiaLog2(screenPublishActivity, screenPublishActivity.getString(R.string.warmming_info), screenPublishActivity.getString(R.string.course_exit),
				new ShowUtils.ConfirmBackCall2() {

					@Override
					public void confirmOperation() {
						screenPublishActivity.finish();
					}

					@Override
					public void cancleOperation() {

					}
				});
	}

}
