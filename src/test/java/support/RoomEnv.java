package support;

import android.hardware.Camera;

import com.minerel.bkrtc_impl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.util.List;

import backend.BackendServer;
import buka.tv.App;
import cc.evrotra.online.bukalive.utils.ReverseHorizontalRecycle;
import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Server;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.manager.Manager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/** Test set-up of the live classroom: the live-class SDK's server answers and its state anew for this test. */
public final class RoomEnv {
    private RoomEnv() {
    }

    /**
     * Leaves an earlier test's room, forgets its listeners and singletons, sets the SDK up as the
     * program's start does, gives the device a camera and writes the SDK server's answers: the
     * login of user 1001 to room 1001, the server list (this backend) and one member, student 2002.
     */
    public static void reset(BackendServer backend, File data) throws IOException {
        ConnectManager.getInstance().disconnect();
        MediaManager.getInstance().stopPublish();
        MediaManager.getInstance().clearStreamArr();
        for (Manager<?> manager : new Manager<?>[]{ChatManager.getInstance(), UserManager.getInstance(),
                MediaManager.getInstance(), RPCManager.getInstance(), LogManager.getInstance()}) {
            listeners(manager).clear();
        }
        Env.clear(Url.class, "instance");
        Env.clear(bkrtc_impl.class, "instance");
        Env.clear(ReverseHorizontalRecycle.class, "instance");
        for (Server server : Server.values()) {
            server.setServer(null);
        }
        BukaSDK.getInstance().init("", RuntimeEnvironment.getApplication());
        App.init(RuntimeEnvironment.getApplication());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        String list = "[{\"IP\":\"127.0.0.1\",\"Port\":" + backend.port() + "}]";
        Env.write(data, "sdk/login.json", "{\"user_id\":\"1001\",\"room_id\":\"1001\",\"user_role\":1,\"user_nickname\":\"Lin\"}");
        Env.write(data, "sdk/server.json", "{\"Data\":{\"TCPSessionServers\":" + list + ",\"TCPReceiveChatServers\":" + list
                + ",\"TCPReceiveUserServers\":" + list + ",\"HTTPSendSessionServersV3\":" + list + ",\"HTTPSendChatServersV3\":" + list + "}}");
        Env.write(data, "room/login.json", "{\"Code\":0,\"Data\":{\"user_list\":[{\"user_id\":\"2002\",\"session_id\":\"x2002\",\"user_role\":2}],\"timestamp\":\"17\"}}");
        Env.write(data, "sdk/udp_pub.json", "{\"Data\":{\"ip\":\"127.0.0.1\",\"port\":9,\"aid\":11,\"vid\":12}}");
        Env.write(data, "sdk/udp_sub.json", "{\"Data\":{\"ip\":\"127.0.0.1\",\"port\":9,\"aid\":21,\"vid\":22}}");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listeners(Manager<?> manager) {
        try {
            java.lang.reflect.Field field = Manager.class.getDeclaredField("mListenerList");
            field.setAccessible(true);
            return (List<Object>) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
