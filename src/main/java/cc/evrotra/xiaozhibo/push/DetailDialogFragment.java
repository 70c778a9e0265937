/*
 * Shows an end-of-live dialog whose message takes the viewer count from the String argument
 * "totalMemberCount", and whose OK button finishes the hosting activity.
 */
package cc.evrotra.xiaozhibo.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 直播结束时的统计：观看人数，确定后关闭直播页
 */
public class DetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing; a missing key yields null, which the concatenation
        // prints as "null".
        return new AlertDialog.Builder(getActivity())
                .setTitle("直播已结束")
                .setMessage("观看人数：" + getArguments().getString("totalMemberCount"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity also takes this dialog down with it.
                        getActivity().finish();
                    }
                }).create();
    }
}
