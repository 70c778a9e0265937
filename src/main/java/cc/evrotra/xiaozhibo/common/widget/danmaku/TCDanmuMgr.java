/*
 * Thin holder for the danmaku view. addDanmu only writes the nickname and text into the held
 * view's content description. destroy drops the reference, so later calls do nothing.
 */
package cc.evrotra.xiaozhibo.common.widget.danmaku;

import android.content.Context;
import android.view.View;

import master.flame.danmaku.a.l;

/**
 * 弹幕：弹幕视图暂停时隐藏，恢复时显示；弹幕内容交给弹幕视图绘制
 */
public class TCDanmuMgr {
    private l mDanmakuView;

    public TCDanmuMgr(Context context) {
    }

    public void setDanmakuView(l danmakuView) {
        mDanmakuView = danmakuView;
    }

    public void addDanmu(String headPic, String nickname, String text) {
        if (mDanmakuView != null) {
            // The description is nickname, a colon, then text; for example, Ann and hi give
            // Ann:hi.
            mDanmakuView.setContentDescription(nickname + ":" + text);
        }
    }

    public void pause() {
        if (mDanmakuView != null) {
            mDanmakuView.setVisibility(View.INVISIBLE);
        }
    }

    public void resume() {
        if (mDanmakuView != null) {
            mDanmakuView.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        mDanmakuView = null;
    }
}
