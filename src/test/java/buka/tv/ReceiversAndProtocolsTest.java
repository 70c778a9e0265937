/*
 * Checks two broadcast receivers and two callers of the room backend under Robolectric. The
 * receiver tests set shadow system state, send a broadcast and idle the main looper so the
 * receiver has run before the asserts. The backend tests store numbered reply files so the first
 * call gets a JSON refusal and the second an HTML page, then check that the refusal's message and
 * a fixed unstable-network message both reach the caller, and what the request body carried. setUp
 * starts the backend and resets LiveEnv and RoomEnv before each test.
 */
package buka.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import buka.tv.bean.RoomInfo;
import buka.tv.receiver.HeadsetPlugReceiver;
import buka.tv.receiver.NetChangeReceiver;
import buka.tv.view.dialog.RollCallDialog;
import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.protocol.RoomSearchProtocol;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;

/** The room's receivers react to their broadcasts; the room backend's refusals reach the error path. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversAndProtocolsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receiver and protocol results, in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // RoomEnv is reset against this test's backend and data folder.
        RoomEnv.reset(backend, data);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void network(int type, boolean connected) {
        // Sets the shadow's info for one network type to connected or disconnected; nothing is
        // broadcast until broadcast() is called.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before this returns, so the asserts see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netChangeTellsWhetherANetworkIsConnected() {
        NetChangeReceiver receiver = new NetChangeReceiver();
        // Each delivery appends true or false.
        receiver.setListener(connected -> events.add(String.valueOf(connected)));
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
        // Both networks down gives false; changing network info alone fires nothing, so there is
        // exactly one event per broadcast.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        network(ConnectivityManager.TYPE_WIFI, true);
        // Wi-Fi up while mobile stays down gives true, so one connected type is enough.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("[false, true]", events.toString());
    }

    @Test
    public void headsetsTakeTheSoundOffTheSpeaker() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        app.registerReceiver(new HeadsetPlugReceiver(), filter);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // state 0 is treated as unplugged: speaker on.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audio.isSpeakerphoneOn());
        // state 1 is treated as plugged in: speaker off.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audio.isSpeakerphoneOn());

        // Speaker forced on first so the Bluetooth case has to turn it off.
        audio.setSpeakerphoneOn(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // These intents carry no extras, and two identical intents give opposite results, so the
        // receiver reads the adapter's headset profile state.
        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        assertFalse(audio.isSpeakerphoneOn());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void roomServerRefusalOrGarbledReplyIsAnError() throws Exception {
        // First reply is a JSON refusal with errorcode 2 and its errormsg; the second is an HTML
        // page that is not JSON.
        Env.write(data, "room/info.do.1.json", "{\"errorcode\":2,\"errormsg\":\"房间不存在\"}");
        Env.write(data, "room/info.do.2.json", "<html>502</html>");
        for (int i = 0; i < 2; i++) {
            // as("9") sets the alias sent in the body; a success would add a room entry and break
            // the expected list.
            new RoomSearchProtocol().as("9").execute((RoomInfo room) -> events.add("room " + room.room_id),
                    error -> events.add(error.getMessage()));
            // Copied into an effectively final local so the lambda can capture it.
            int size = i + 1;
            Env.waitFor("answer", () -> events.size() == size);
        }
        // The refusal's errormsg passes through as is; the garbled reply maps to the fixed
        // unstable-network message.
        assertEquals("[房间不存在, 网络不太稳定，稍后重试]", events.toString());
        // The first request's body is JSON with room_alias 9.
        assertEquals("9", new JSONObject(backend.requests("/room/info.do").get(0).body).getString("room_alias"));
    }

    @Test
    public void apiServerRefusalOrGarbledReplyIsShown() throws Exception {
        Env.write(data, "room/add/rollcall.do.1.json", "{\"errorcode\":5,\"errormsg\":\"点名太频繁\"}");
        Env.write(data, "room/add/rollcall.do.2.json", "<html>502</html>");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 1001 is the room id checked in the request body at the end.
        RollCallDialog rollCall = new RollCallDialog(host, 1001);
        rollCall.show();
        rollCall.findViewById(R.id.btn_roll_call_start).performClick();
        // The refusal's errormsg is shown as a toast.
        Env.waitFor("refusal", () -> "点名太频繁".equals(ShadowToast.getTextOfLatestToast()));
        // A second click gets the HTML reply and shows the fixed unstable-network message.
        rollCall.findViewById(R.id.btn_roll_call_start).performClick();
        Env.waitFor("garbled reply", () -> "网络不太稳定，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", new JSONObject(backend.requests("/room/add/rollcall.do").get(0).body).getString("room_id"));
    }
}
