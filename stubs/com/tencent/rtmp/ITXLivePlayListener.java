package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV SDK's player listener. */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
