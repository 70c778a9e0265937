package tv.buka.sdk.jni.signal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.entity.block.ChatBlock;
import tv.buka.sdk.entity.block.NumBlock;
import tv.buka.sdk.entity.block.Package;
import tv.buka.sdk.entity.block.RpcBlock;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.block.UserBlock;
import tv.buka.sdk.jni.entity.Server;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.PackageManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/**
 * 此类包括连接相关的SDK内部实现
 * 主要用于处理服务器连接和数据交换
 */
public class SignalJNI {

    private static final String TAG = "SignaJNI";
    private static final String TAG_CALLBACK_SERVER_TYPE = "type";
    private static final String TAG_CALLBACK_SIZE = "size";
    private static final String TAG_CALLBACK_STATUS = "status";
    private static final String TAG_CALLBACK_MSG = "msg";

    private static final int TAG_MSG = 1;
    private static final int TAG_STATUS = 2;
    static final Handler handler;

    static {
        System.loadLibrary("bukasdksignal");
        handler = new Handler(BukaSDK.getInstance().getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Object object = message.obj;
                if (object instanceof MsgCallBack) {
                    MsgCallBack msgCallBack = (MsgCallBack) object;
                    Package msg = PackageManager.getInstance().readTlv(msgCallBack.getTlv());
                    Log.d(TAG, "收到消息:服务ID:" + msgCallBack.getServiceType() + ",包长度:" + msgCallBack.getSize() + ",状态:" + msgCallBack.getStatus() + ",消息号:" + (int) msg.getType() + "::JSON长度:" + msg.getLength() + "::JSON内容:" + msg.getJson());

                    if (msg.getType() == '\u0002') {
                        ConnectManager.getInstance().onConnectSuccess(msgCallBack.getServiceType(), new SessionBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0003') {
                        UserManager.getInstance().userOut(new SessionBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0004') {
                        UserManager.getInstance().userNumChanged(new NumBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0005') {
                        UserManager.getInstance().userChanged(new UserBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0011') {
                        ChatManager.getInstance().chatRecv(new ChatBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0013') {
                        RPCManager.getInstance().rpcRecv(new RpcBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0012') {
                        UserManager.getInstance().userIn(new UserBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0014') {
                        MediaManager.getInstance().streamCreated(new StreamBlock(msg.getJson()));
                    }

                    if (msg.getType() == '\u0015') {
                        MediaManager.getInstance().streamDestroyed(new StreamBlock(msg.getJson()));
                    }
                }

                if (object instanceof StatusCallBack) {
                    StatusCallBack statusCallBack = (StatusCallBack) object;
                    Log.d(TAG, "StatusCallBack:" + statusCallBack.getServiceType() + "," + statusCallBack.getStatus() + "," + statusCallBack.getIp() + "," + statusCallBack.getPort());
                    ConnectManager.getInstance().onConnectStatusChanged(statusCallBack.getServiceType(), statusCallBack.getStatus(), statusCallBack.getIp(), statusCallBack.getPort());
                }
            }
        };

    }

    public native int StartService();

    public native int StopService();

    public native int SetKeepAliveTime(int seconds);

    public native int SetConnectOverTime(int seconds);

    public native int SetMaxMagBufSize(int size);

    public native int CreateService(int serviceType);

    public native int CloseService(int serviceType);

    public native int SetServerList(ArrayList<Server> servers, int count);

    public native int SendMsg(byte[] msg, int size, int serviceType);

    static public final SignalJNI getInstance() {
        return SignalJNI.LazyHolder.INSTANCE;
    }


    private static class LazyHolder {
        private static final SignalJNI INSTANCE = new SignalJNI();
    }

    public static void SignalMsgCallBack(int serviceType, byte[] tlv, int size, int status) {
        MsgCallBack msgCallBack = new MsgCallBack();
        msgCallBack.setServiceType(serviceType);
        msgCallBack.setTlv(tlv);
        msgCallBack.setSize(size);
        msgCallBack.setStatus(status);
        Message message = new Message();
        message.obj = msgCallBack;
        handler.sendMessage(message);
    }

    public static void SignalStatusCallBack(int serviceType, int status, String ip, int port) {
        StatusCallBack statusCallBack = new StatusCallBack();
        statusCallBack.setServiceType(serviceType);
        statusCallBack.setIp(ip);
        statusCallBack.setPort(port);
        statusCallBack.setStatus(status);
        Message message = new Message();
        message.obj = statusCallBack;
        handler.sendMessage(message);
    }

    static class MsgCallBack {
        private int serviceType;
        private int size;
        private int status;
        private byte[] tlv;

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public byte[] getTlv() {
            return tlv;
        }

        public void setTlv(byte[] tlv) {
            this.tlv = tlv;
        }
    }

    static class StatusCallBack {
        private int serviceType;
        private int status;
        private int port;
        private String ip;

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
