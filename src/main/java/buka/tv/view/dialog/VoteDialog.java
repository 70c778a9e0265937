/*
 * Lets a room host type a question with up to four options, record it on the server through
 * VoteCallProtocol, broadcast the options and tally the answers. sendVote builds the option map
 * from the four fields. Only after the server call reports back does it reset the shared answers
 * map, draw the counts and broadcast. showVote is called from outside for each answer key; it
 * updates that same map and redraws it through showAnswers.
 */
package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import buka.tv.protocol.VoteCallProtocol;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.json.JsonUtils;

import cc.evrotra.online.R;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

import tv.buka.sdk.manager.RPCManager;

/**
 * The teacher's question. Sending records it on the server and sends the options to the room as
 * one flat JSON object (RPC 1028); each answer (RPC 1029, the option's key) is then counted.
 */
public class VoteDialog extends Dialog {
    private final int roomId;
    private final EditText titleView;
    /**
     * Option fields in the order A, B, C, D; the index of a field is the index of its key in
     * sendVote.
     */
    private final EditText[] optionViews;
    private final TextView resultView;
    /**
     * Answers per option key of the question last sent; null before one is sent.
     */
    private Map<String, Integer> answers;

    public VoteDialog(Context context, int roomId) {
        super(context, R.style.custom_dialog);
        this.roomId = roomId;
        setContentView(R.layout.buka_dialog_vote);
        titleView = (EditText) findViewById(R.id.et_vote_title);
        optionViews = new EditText[]{(EditText) findViewById(R.id.et_vote_a), (EditText) findViewById(R.id.et_vote_b),
                (EditText) findViewById(R.id.et_vote_c), (EditText) findViewById(R.id.et_vote_d)};
        resultView = (TextView) findViewById(R.id.tv_vote_result);
        findViewById(R.id.btn_vote_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVote();
            }
        });
    }

    private void sendVote() {
        // A LinkedHashMap keeps the keys in A to D order, so the JSON and the result lines list
        // the options in that order.
        final Map<String, String> options = new LinkedHashMap<>();
        String[] keys = {"A", "B", "C", "D"};
        for (int i = 0; i < optionViews.length; i++) {
            String text = optionViews[i].getText().toString().trim();
            // Blank fields are dropped without renumbering: filling only A and C gives the keys A
            // and C.
            if (text.length() > 0) {
                options.put(keys[i], text);
            }
        }
        // At least two filled options are needed; with one or none a toast is shown and nothing is
        // recorded or sent.
        if (options.size() < 2) {
            ToastUtil.show(R.string.buka_vote_empty);
            return;
        }
        final String items = JsonUtils.toJson(options);
        new VoteCallProtocol().as(roomId, titleView.getText().toString().trim(), items).execute(new Action1<Integer>() {
            @Override
            public void call(Integer testId) {
                // Counts restart at zero for exactly the keys just sent, so an answer naming an
                // option left empty is ignored. The map is built before the broadcast, so answers
                // arriving after it always find a map.
                answers = new LinkedHashMap<>();
                for (String key : options.keySet()) {
                    answers.put(key, 0);
                }
                showAnswers();
                RPCManager.getInstance().sendRpcMsg(items, 1028, 5000L);
            }
        });
    }

    /**
     * Counts an answer to the question sent from here and shows the counts.
     */
    public void showVote(String key) {
        // Answers that come before any question was sent, or that name a key not in the last
        // question, are dropped without showing the dialog.
        if (answers == null || !answers.containsKey(key)) {
            return;
        }
        // Each call adds one, so a duplicate answer is counted again.
        answers.put(key, answers.get(key) + 1);
        showAnswers();
        // Brings the dialog up again if it was closed, so each new count is seen.
        show();
    }

    private void showAnswers() {
        StringBuilder text = new StringBuilder();
        // One line per option in key order, formatted by the buka_vote_result string with the key
        // and its count, and joined by newlines with none trailing.
        for (Map.Entry<String, Integer> answer : answers.entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(getContext().getString(R.string.buka_vote_result, answer.getKey(), answer.getValue()));
        }
        resultView.setText(text);
    }
}
