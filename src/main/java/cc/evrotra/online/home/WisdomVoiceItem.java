/*
 * A home list item whose click listener is not null but does nothing, so taps on it are simply
 * absorbed.
 */
package cc.evrotra.online.home;

import android.content.Context;
import android.view.View;

import cc.evrotra.online.home.bean.HomeItem;

public class WisdomVoiceItem extends HomeItem {

    @Override
    public View.OnClickListener getItemListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击无操作
            }
        };
    }
}
