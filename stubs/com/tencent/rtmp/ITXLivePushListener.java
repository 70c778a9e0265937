package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV SDK's pusher listener. */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
