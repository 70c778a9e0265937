package com.tencent.rtmp;

/** Stand-in for the Tencent LiteAV SDK's player settings; the app sets none. */
public class TXLivePlayConfig {
}
