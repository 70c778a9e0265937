package cc.evrotra.online.interfaces;

import android.content.Intent;

/**
 * 【分享】visible
 */
public abstract class ShareChoosseCallBack {

    /**- 回调数据
     * @param what 分享方式*/
    public abstract void onCallBack(int what, Intent data);
}
