package master.flame.danmaku.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for DanmakuFlameMaster's danmaku view (obfuscated name {@code l}), which no package here
 * carries: a plain View; no danmaku is drawn.
 */
public class l extends View {

    public l(Context context) {
        super(context);
    }

    public l(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
