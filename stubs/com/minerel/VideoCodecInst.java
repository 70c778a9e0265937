package com.minerel;

/**
 * Stand-in for the RTC engine's video codec settings (part of the native engine's Java side, which
 * can't be had here): the fields the SDK fills in.
 */
public class VideoCodecInst {
    public int width;
    public int height;
    public int maxBitrate;
    public int minBitrate;
    public int targetBitrate;
    public int startBitrate;
    public int maxFramerate;
    public String plName;
}
