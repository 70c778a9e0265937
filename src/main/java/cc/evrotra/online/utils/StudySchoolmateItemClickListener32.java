/*
 * Forwards a tapped list position to the menu callback and then dismisses the shared
 * ShowUtils.listDialog.
 */
package cc.evrotra.online.utils;

import android.view.View;
import android.widget.AdapterView;

import cc.evrotra.online.interfaces.StudySchoolmateItemMenuCallBack;

final class StudySchoolmateItemClickListener32 implements
        AdapterView.OnItemClickListener {
    final StudySchoolmateItemMenuCallBack callBack;

    StudySchoolmateItemClickListener32(StudySchoolmateItemMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The dialog closes even when no callback was given.
        if (callBack != null) {
            callBack.onCallBack(position);
        }

        // This closes whichever list dialog the shared field holds at tap time.
        ShowUtils.listDialog.dismiss();
    }
}
