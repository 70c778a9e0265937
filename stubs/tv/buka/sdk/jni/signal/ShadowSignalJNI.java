package tv.buka.sdk.jni.signal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.buka.sdk.jni.entity.Server;
import tv.buka.sdk.manager.PackageManager;

/**
 * Stand-in for the native signalling library "bukasdksignal" behind {@link SignalJNI}, which can't
 * be had here; a Robolectric shadow named in robolectric.properties (Robolectric instruments the
 * shadowed class and makes its System.loadLibrary a no-op). It plays the signalling server on this
 * machine: a created service reports itself connected to the first server of its list, the room
 * packet (0x01) is answered with the session packet (0x02), and {@link #push} sends a server push
 * (users 0x03/0x04/0x05/0x12, chat 0x11, RPC 0x13, streams 0x14/0x15) to the app.
 */
@Implements(SignalJNI.class)
public class ShadowSignalJNI {

    private static final Map<Integer, ArrayList<Server>> serverLists = new HashMap<>();
    private static int sessions;
    private static String sessionId;

    /** The session id the server gave the current connection. */
    public static String sessionId() {
        return sessionId;
    }

    /** Sends a server push of the given packet type carrying the block JSON. */
    public static void push(int type, String json) {
        byte[] tlv = PackageManager.getInstance().writeTlv((char) type, json);
        SignalJNI.SignalMsgCallBack(type == 0x11 ? 2 : type < 0x11 || type == 0x12 ? 3 : 1, tlv, tlv.length, 0);
    }

    @Implementation
    protected int StartService() {
        sessionId = "s" + ++sessions;
        return 0;
    }

    @Implementation
    protected int StopService() {
        return 0;
    }

    @Implementation
    protected int SetKeepAliveTime(int seconds) {
        return 0;
    }

    @Implementation
    protected int SetConnectOverTime(int seconds) {
        return 0;
    }

    @Implementation
    protected int SetMaxMagBufSize(int size) {
        return 0;
    }

    @Implementation
    protected int SetServerList(ArrayList<Server> servers, int serviceType) {
        serverLists.put(serviceType, servers);
        return 0;
    }

    @Implementation
    protected int CreateService(int serviceType) {
        Server server = serverLists.get(serviceType).get(0);
        SignalJNI.SignalStatusCallBack(serviceType, 0, server.getIp(), server.getPort());
        return 0;
    }

    @Implementation
    protected int CloseService(int serviceType) {
        return 0;
    }

    @Implementation
    protected int SendMsg(byte[] msg, int size, int serviceType) {
        if (msg[0] == 0x01) {
            byte[] tlv = PackageManager.getInstance().writeTlv('\u0002', "{\"session_id\":\"" + sessionId + "\"}");
            SignalJNI.SignalMsgCallBack(serviceType, tlv, tlv.length, 0);
        }
        return 0;
    }
}
