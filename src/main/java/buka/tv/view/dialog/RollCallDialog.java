/*
 * Tracks one roll call. updateCount sets the online total, markSigned adds a sign-in, and each
 * change redraws the online text and the ring through refresh. The start button asks
 * RollCallProtocol for a new roll call sized by the current online count. When its id arrives, the
 * signed count is reset and the id is broadcast. The dialog does not show itself.
 */
package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import buka.tv.protocol.RollCallProtocol;
import buka.tv.utils.json.JsonUtils;
import buka.tv.view.CircleProgressView;

import cc.evrotra.online.R;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

import tv.buka.sdk.manager.RPCManager;

/**
 * The teacher's roll call. Starting one records it on the server and sends its id to the room
 * (RPC 1030); the ring then counts the sign-ins against the online count.
 */
public class RollCallDialog extends Dialog {
    private final int roomId;
    private final CircleProgressView progressView;
    private final TextView onlineView;
    /**
     * Both counters start at 0 and change only through the methods here, each of which calls
     * refresh afterwards.
     */
    private int onlineCount;
    private int signedCount;

    public RollCallDialog(Context context, int roomId) {
        super(context, R.style.custom_dialog);
        this.roomId = roomId;
        setContentView(R.layout.buka_dialog_roll_call);
        progressView = (CircleProgressView) findViewById(R.id.cpv_roll_call);
        onlineView = (TextView) findViewById(R.id.tv_roll_call_online);
        findViewById(R.id.btn_roll_call_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRollCall();
            }
        });
        // Draws the initial state of 0 signed of 0 online before any counts are set.
        refresh();
    }

    private void startRollCall() {
        new RollCallProtocol().as(roomId, onlineCount).execute(new Action1<Integer>() {
            @Override
            public void call(Integer rollcallId) {
                // The reset happens only once the server answers, so sign-ins marked before the
                // answer are cleared.
                signedCount = 0;
                refresh();
                Map<String, Integer> message = new HashMap<>();
                message.put("id", rollcallId);
                // The payload is a one-key JSON object, for example {"id":7}.
                RPCManager.getInstance().sendRpcMsg(JsonUtils.toJson(message), 1030, 5000L);
            }
        });
    }

    /**
     * The number of users now in the room.
     */
    public void updateCount(int count) {
        onlineCount = count;
        refresh();
    }

    /**
     * Counts one more student signed in.
     */
    public void markSigned() {
        // Not capped at onlineCount, so more sign-ins than online users can show, for example 6 of
        // 5.
        signedCount++;
        refresh();
    }

    private void refresh() {
        onlineView.setText(getContext().getString(R.string.buka_roll_call_online, onlineCount));
        // The maximum is set before the progress, so the ring uses the new total; for example, 3
        // signed of 12 online gives a maximum of 12 and progress 3.
        progressView.setMaxProgress(onlineCount);
        progressView.setText(getContext().getString(R.string.buka_roll_call_signed, signedCount, onlineCount));
        progressView.setProgress(signedCount);
    }
}
