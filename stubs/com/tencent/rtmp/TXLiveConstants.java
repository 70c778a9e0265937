package com.tencent.rtmp;

/** Stand-in for the Tencent LiteAV SDK's event codes and event bundle keys (the ones the app uses). */
public class TXLiveConstants {
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}
