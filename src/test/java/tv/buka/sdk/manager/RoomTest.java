/*
 * Tests the live-class SDK's managers against a BackendServer on a free port and the signalling
 * shadow. Each test starts from setUp, which resets the SDK's singletons and server settings,
 * initialises the SDK and writes the JSON answers for login, the server list, room login and UDP
 * publish and play. The test class listens to every manager itself: callbacks either append short
 * strings to events or keep the last stream, chat, rpc or log, and the tests wait on these through
 * Env.waitFor. join, body, camera and ids are helpers for connecting, reading request bodies and
 * building inputs. tearDown disconnects and unregisters before stopping the backend, because the
 * managers are process-wide singletons shared by every test.
 */
package tv.buka.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.minerel.bkrtc_impl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.BuKaCamera;
import org.webrtc.SurfaceViewRenderer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import support.Env;
import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Server;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Log;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.jni.signal.ShadowSignalJNI;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.LogListener;
import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.listener.UserListener;

/** The live-class SDK against the backend and signalling stand-ins: rooms, members, chat, RPC, media, logs. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest implements ConnectListener, UserListener, ChatListener, RpcListener, MediaListener, StreamListener, LogListener {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * A fresh server for each test; BackendServer.requests records what the SDK sent to it.
     */
    private BackendServer backend;
    private File data;
    /**
     * Callbacks record events as strings such as "in 9", "out 8" or "num 2", and the tests wait
     * for those strings.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each of these holds only the most recent value its callback delivered and stays null until
     * that callback runs.
     */
    private Stream published, created, played;
    private Chat chat;
    private Rpc rpc;
    private Log log;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = new BackendServer(data);
        backend.start(0);
        // The SDK builds its server URLs from this property, so it must be set before Url is
        // cleared and rebuilt.
        System.setProperty("buka.sdk.host", "127.0.0.1:" + backend.port());
        // Clears the singletons and every Server entry so settings from an earlier test's port are
        // not reused.
        Env.clear(Url.class, "instance");
        Env.clear(bkrtc_impl.class, "instance");
        for (Server server : Server.values()) {
            server.setServer(null);
        }
        BukaSDK.getInstance().init("org1", RuntimeEnvironment.getApplication());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Every server group in the list points back at this one backend, so all session, chat and
        // user traffic reaches it.
        String list = "[{\"IP\":\"127.0.0.1\",\"Port\":" + backend.port() + "}]";
        Env.write(data, "sdk/login.json", "{\"user_id\":\"7\",\"room_id\":\"r1\",\"user_role\":1,\"user_nickname\":\"Ann\"}");
        Env.write(data, "sdk/server.json", "{\"Data\":{\"TCPSessionServers\":" + list + ",\"TCPReceiveChatServers\":" + list
                + ",\"TCPReceiveUserServers\":" + list + ",\"HTTPSendSessionServersV3\":" + list + ",\"HTTPSendChatServersV3\":" + list + "}}");
        // The room already has member 8 with session x8; chat and RPC unicast tests address x8.
        Env.write(data, "room/login.json", "{\"Code\":0,\"Data\":{\"user_list\":[{\"user_id\":\"8\",\"session_id\":\"x8\"}],\"timestamp\":\"17\"}}");
        // The publish answer gives aid 11 and vid 12 and the play answer 21 and 22, which later
        // assertions check.
        Env.write(data, "sdk/udp_pub.json", "{\"Data\":{\"ip\":\"127.0.0.1\",\"port\":9,\"aid\":11,\"vid\":12}}");
        Env.write(data, "sdk/udp_sub.json", "{\"Data\":{\"ip\":\"127.0.0.1\",\"port\":9,\"aid\":21,\"vid\":22}}");
        // Registered last, after the SDK is set up, so this test's callbacks receive events only
        // from this test's connects.
        listen(true);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects before unregistering and stopping the server, so the singleton managers do
        // not carry a live room into the next test.
        ConnectManager.getInstance().disconnect();
        listen(false);
        backend.shutdown();
    }

    @Test
    public void joinsTheRoomWithItsSessionAndLeaves() throws Exception {
        join("p1");
        // The session id the signalling shadow handed out must become the connection's session and
        // be sent with the room login.
        String session = ShadowSignalJNI.sessionId();
        assertEquals(session, ConnectManager.getInstance().getSessionId());
        assertEquals("r1", ConnectManager.getInstance().getRoomId());
        JSONObject login = body("/sdk/login", 0);
        assertEquals("r1", login.getString("room_id"));
        // user_name comes from the second connect argument, "ann", not from the nickname "Ann".
        assertEquals("ann", login.getString("user_name"));
        assertEquals("org1", login.getString("organization_cipher"));
        assertEquals("org1", backend.requests("/sdk/server").get(0).params.get("organization_cipher"));
        BackendServer.Request room = backend.requests("/room/login").get(0);
        assertEquals("r1", room.params.get("room_id"));
        assertEquals(session, room.params.get("session_id"));
        // The privilege passed to connect goes into the room login body.
        assertEquals("p1", new JSONObject(room.body).getString("privilege"));
        assertTrue(UserManager.getInstance().isLogin());

        ConnectManager.getInstance().disconnect();
        assertFalse(ConnectManager.getInstance().isConnect());
        assertFalse(UserManager.getInstance().isLogin());
        // After a disconnect a chat send returns false instead of posting.
        assertFalse(ChatManager.getInstance().sendChatMsg("hi"));
    }

    @Test
    public void unreachableServerListAndRefusedLoginReachLoginError() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so a later connection to that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // This login answer sends the server-list fetch to the closed port; the test expects the
        // connect to end in loginError and no connection.
        Env.write(data, "sdk/login.1.json", "{\"user_id\":\"7\",\"room_id\":\"r1\",\"user_role\":1,\"user_nickname\":\"Ann\","
                + "\"server_group_url\":\"http://127.0.0.1:" + closed + "/servers\"}");
        ConnectManager.getInstance().connect("r1", "ann", "pw", "Ann", 1);
        Env.waitFor("server list failed", () -> events.contains("loginError"));
        assertFalse(ConnectManager.getInstance().isConnect());

        events.clear();
        // A room login answer with a non-zero Code also ends in loginError, and the user stays
        // logged out.
        Env.write(data, "room/login.json", "{\"Code\":403}");
        ConnectManager.getInstance().connect("r1", "ann", "pw", "Ann", 1);
        Env.waitFor("login refused", () -> events.contains("loginError"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void membersFollowTheListPushesAndUpdates() throws Exception {
        join(null);
        UserManager users = UserManager.getInstance();
        // The own user 7 comes first, then member 8 from the room login's user_list.
        assertEquals(Arrays.asList("7", "8"), ids(users.getUserArr()));
        // As the assertions below require, these pushes add user 9, remove session x8, report a
        // count of two and rename 9 to "Cyd".
        ShadowSignalJNI.push(0x12, "{\"user_id\":\"9\",\"session_id\":\"x9\",\"user_nickname\":\"Cy\"}");
        ShadowSignalJNI.push(0x03, "{\"session_id\":\"x8\"}");
        ShadowSignalJNI.push(0x04, "{\"num_user\":2}");
        ShadowSignalJNI.push(0x05, "{\"user_id\":\"9\",\"session_id\":\"x9\",\"user_nickname\":\"Cyd\"}");
        Env.waitFor("pushes", () -> events.contains("num 2") && events.contains("out 8"));
        assertTrue(events.contains("in 9"));
        assertEquals(Arrays.asList("7", "9"), ids(users.getUserArr()));
        assertEquals("Cyd", users.getUserArr().get(1).getUserNickname());
        // User 7 appearing under another session must switch this client off with onUserOff.
        ShadowSignalJNI.push(0x12, "{\"user_id\":\"7\",\"session_id\":\"elsewhere\"}");
        Env.waitFor("same user elsewhere", () -> events.contains("off"));

        String session = ConnectManager.getInstance().getSessionId();
        // An update for someone else's session returns false and sends nothing; the single
        // user_update request counted below proves it.
        assertFalse(users.update(new User(3, 2, "d", "os", "x9", "9", "cy", 2, "Me", null)));
        Env.write(data, "room/user_update.json", "{\"Code\":0}");
        // The update for the own session posts to user_update and, once it is answered, changes
        // the nickname and privilege.
        assertTrue(users.update(new User(3, 2, "d", "os", session, "7", "ann", 2, "Annie", "p2")));
        Env.waitFor("updated", () -> "Annie".equals(users.getUserNickname()));
        assertEquals("p2", users.getPrivilege());
        assertEquals(1, backend.requests("/room/user_update").size());
    }

    @Test
    public void chatGoesToAllOrOneAndPushedChatArrives() throws Exception {
        join(null);
        assertTrue(ChatManager.getInstance().sendChatMsg("hello all"));
        assertTrue(ChatManager.getInstance().sendChatMsg("x8", "hello Bo"));
        // Only the unicast count is awaited; the broadcast assertions read its request at index 0
        // right after.
        Env.waitFor("chats posted", () -> backend.requests("/chat/unicast").size() == 1);
        JSONObject all = body("/chat/broadcast", 0);
        assertEquals("hello all", all.getString("message"));
        // The broadcast body has no receiver_id, while the unicast body carries receiver x8 and
        // the own session as send_id.
        assertFalse(all.has("receiver_id"));
        assertEquals("r1", backend.requests("/chat/broadcast").get(0).params.get("room_id"));
        JSONObject one = body("/chat/unicast", 0);
        assertEquals("hello Bo", one.getString("message"));
        assertEquals("x8", one.getString("receiver_id"));
        assertEquals(ConnectManager.getInstance().getSessionId(), one.getString("send_id"));

        ShadowSignalJNI.push(0x11, "{\"user_id\":\"8\",\"session_id\":\"x8\",\"send_id\":\"x8\",\"timestamp\":1,\"message\":\"hi Ann\"}");
        Env.waitFor("chat", () -> chat != null);
        assertEquals("hi Ann", chat.getMessage());
        assertEquals("x8", chat.getSendId());
        // A pushed chat is passed to the listener as the same object that is appended last to the
        // manager's chat list.
        assertSame(chat, ChatManager.getInstance().getChatArr().get(ChatManager.getInstance().getChatArr().size() - 1));
    }

    @Test
    public void rpcGoesToAllOrOneAndPushedRpcArrives() throws Exception {
        join(null);
        assertTrue(RPCManager.getInstance().sendRpcMsg("{\"page\":2}", 1, null));
        assertTrue(RPCManager.getInstance().sendRpcMsg("x8", "mute", 0, 5L));
        Env.waitFor("rpcs posted", () -> backend.requests("/rpc/unicast").size() == 1);
        JSONObject all = body("/rpc/broadcast", 0);
        assertEquals("{\"page\":2}", all.getString("message"));
        assertEquals(1, all.getInt("type"));
        JSONObject one = body("/rpc/unicast", 0);
        assertEquals("x8", one.getString("receiver_id"));
        // The 5L argument is sent as execute_timestamp in the unicast body.
        assertEquals(5, one.getLong("execute_timestamp"));

        ShadowSignalJNI.push(0x13, "{\"user_id\":\"8\",\"session_id\":\"x8\",\"send_id\":\"x8\",\"timestamp\":1,\"message\":\"1_2\",\"type\":1033}");
        Env.waitFor("rpc", () -> rpc != null);
        assertEquals(1033, rpc.getType());
        assertEquals("1_2", rpc.getMessage());
        assertEquals("x8", rpc.getSessionId());
    }

    @Test
    public void publishesPlaysAndStopsStreams() throws Exception {
        join(null);
        MediaManager media = MediaManager.getInstance();
        bkrtc_impl engine = bkrtc_impl.GetInstance();
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        media.startPublishWithLocalCamera(view, camera(), 1, this);
        // The stream's aid and vid come from udp_pub.json, and the stream_id sent to
        // /stream/create joins them with an underscore: "11_12".
        Env.waitFor("published", () -> published != null && backend.requests("/stream/create").size() == 1);
        assertEquals(11, published.getAid());
        assertEquals(12, published.getVid());
        assertTrue(media.isPublish(published));
        assertEquals("11_12", backend.requests("/stream/create").get(0).params.get("stream_id"));

        // A remote stream is made from the published one's JSON with aid 21, vid 22 and session
        // x8, then pushed as a created stream.
        JSONObject remote = new StreamBlock(published).json().put("aid", 21).put("vid", 22).put("session_id", "x8");
        ShadowSignalJNI.push(0x14, remote.toString());
        Env.waitFor("stream created", () -> created != null);
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
        media.startPlay(renderer, created, this);
        Env.waitFor("played", () -> played != null);
        assertEquals(21, body("/sdk/udp_sub", 0).getInt("aid"));
        assertTrue(media.isPlay(created));
        // The engine then holds two streams, the published one and the played one.
        assertEquals(2, engine.streams.size());
        media.setInputMuted(true);
        media.setLoudspeakerStatus(true);
        assertEquals(1, engine.muted.size());
        assertTrue(engine.loudspeaker);

        // Stopping a stream returns the view it was started with, and once both are stopped the
        // engine has no streams.
        assertSame(renderer, media.stopPlay(created));
        assertSame(view, media.stopPublish(published));
        assertFalse(media.isPlay(created) || media.isPublish(published));
        assertTrue(engine.streams.isEmpty());
        Env.waitFor("stream deleted", () -> backend.requests("/stream/delete").size() == 1);
        ShadowSignalJNI.push(0x15, remote.toString());
        // The same remote stream pushed again is reported destroyed with its aid, 21.
        Env.waitFor("stream destroyed", () -> events.contains("destroyed 21"));
    }

    @Test
    public void mediaFailuresReachTheErrorCallbacksAndAudioOnlyStops() throws Exception {
        join(null);
        MediaManager media = MediaManager.getInstance();
        media.startPublishWithLocalCamera(null, camera(), null, 1, 1, 0, this);
        Env.waitFor("audio published", () -> published != null);
        media.stopCapture(published);
        // With no view given when publishing, stopPublish has no view to return.
        assertNull(media.stopPublish(published));
        BuKaCamera camera = new BuKaCamera(RuntimeEnvironment.getApplication(), 0);
        // startCapture runs on another thread; get fails the test with a TimeoutException if it
        // takes over 10 seconds, and the capture must report false.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> camera.startCapture(null, 352, 288, 12)).get(10, TimeUnit.SECONDS));

        // An answer with empty Data must end the play in playError.
        Env.write(data, "sdk/udp_sub.json", "{\"Data\":{}}");
        media.startPlay(null, published, this);
        Env.waitFor("bad play answer", () -> events.contains("playError"));
        events.clear();
        // With the server stopped, both a new publish and a new play must fail through their error
        // callbacks.
        backend.shutdown();
        media.startPublishWithLocalCamera(null, camera(), 1, this);
        media.startPlay(null, published, this);
        Env.waitFor("server gone", () -> events.contains("publishError") && events.contains("playError"));
    }

    @Test
    public void engineAlarmLogReachesTheListener() {
        // The log is asserted with no waiting, so the alarm reaches onLogRecv before alarm
        // returns.
        bkrtc_impl.GetInstance().alarm(2, 5, "jitter high");
        assertEquals("jitter high", log.getText());
        assertEquals(2, log.getLevel());
        assertEquals(5, log.getModule());
    }

    private void join(String privilege) {
        ConnectManager.getInstance().connect("r1", "ann", "pw", "Ann", 1, privilege, null);
        // A join counts only when both the connect and the user login callbacks have fired.
        Env.waitFor("joined", () -> events.contains("connected") && events.contains("login"));
    }

    private JSONObject body(String path, int index) throws Exception {
        // Parses the body of the request with that index to the path; a body that is not JSON
        // throws.
        return new JSONObject(backend.requests(path).get(index).body);
    }

    private static CameraConfig camera() {
        CameraConfig config = new CameraConfig();
        config.setDeviceId(0);
        return config;
    }

    private static List<String> ids(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.getUserId());
        }
        return ids;
    }

    private void listen(boolean on) {
        // This one object is added to or removed from all six managers, so on and off calls must
        // pair up.
        List<Manager> managers = Arrays.asList(ConnectManager.getInstance(), UserManager.getInstance(), ChatManager.getInstance(),
                RPCManager.getInstance(), MediaManager.getInstance(), LogManager.getInstance());
        for (Manager manager : managers) {
            if (on) {
                manager.addListener(this);
            } else {
                manager.removeListener(this);
            }
        }
    }

    public void onConnected() {
        events.add("connected");
    }

    /**
     * Callbacks with empty bodies record nothing; no test waits on them.
     */
    public void onDisconnected() {
    }

    public void onUserLoginSuccess() {
        events.add("login");
    }

    public void onUserLoginError() {
        events.add("loginError");
    }

    public void onUserNumChanged(int num) {
        events.add("num " + num);
    }

    public void onUserChanged() {
    }

    public void onUserOff() {
        events.add("off");
    }

    public void onUserIn(User user) {
        events.add("in " + user.getUserId());
    }

    public void onUserOut(User user) {
        events.add("out " + user.getUserId());
    }

    public void onChatRecv(Chat chat) {
        this.chat = chat;
    }

    public void onChatChanged() {
    }

    public void onRpcRecv(Rpc rpc) {
        this.rpc = rpc;
    }

    public void onRpcChanged() {
    }

    public void onStreamCreated(Stream stream) {
        created = stream;
    }

    public void onStreamDestroyed(Stream stream) {
        events.add("destroyed " + stream.getAid());
    }

    public void onStreamChanged() {
    }

    public void onPlayDisconnet(Stream stream) {
    }

    public void onPublishDisconnet(Stream stream) {
    }

    /**
     * Only the stream is kept; the view given at publish is checked through stopPublish instead.
     */
    public void onStreamPublishSuccess(Stream stream, SurfaceView surfaceView) {
        published = stream;
    }

    public void onStreamPublishError(SurfaceView surfaceView) {
        events.add("publishError");
    }

    public void onStreamPlaySuccess(Stream stream, SurfaceView surfaceView) {
        played = stream;
    }

    public void onStreamPlayError(SurfaceView surfaceView) {
        events.add("playError");
    }

    public void onLogRecv(Log log) {
        this.log = log;
    }
}
