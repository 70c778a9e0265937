package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;

import java.util.Map;
import java.util.TreeMap;

import tv.buka.sdk.manager.RPCManager;

/**
 * The student's answer to the teacher's question: one button per option, in key order. Shows
 * itself; a tap sends the chosen key to the room (RPC 1029) and closes it.
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, Map<String, String> options, int roomId) {
        super(context, R.style.custom_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.buka_popup_bg);
        TextView title = new TextView(context);
        title.setText(R.string.buka_select_title);
        layout.addView(title);
        for (Map.Entry<String, String> option : new TreeMap<>(options).entrySet()) {
            final String key = option.getKey();
            Button button = new Button(context);
            button.setText(key + ". " + option.getValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RPCManager.getInstance().sendRpcMsg(key, 1029, 5000L);
                    dismiss();
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
        show();
    }
}
