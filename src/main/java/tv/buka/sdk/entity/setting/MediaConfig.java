/*
 * Holds the video and audio encoding settings (frame size, four bitrate limits, frame rate,
 * codecs) plus two boolean flags, all with defaults and plain getters and setters. check() is the
 * only logic: it accepts a configuration only when every size and bitrate is positive, both codecs
 * are set, and start and target bitrates lie between the minimum and maximum.
 */
package tv.buka.sdk.entity.setting;

import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;

/**
 * 媒体相关配置
 */
public class MediaConfig {

    private int width=352;                                                                       // 视频宽
    private int height=288;                                                                      // 视频高
    /**
     * The defaults pass check(): min 80 ≤ start 100 ≤ max 300, and target 300 ≤ max 300.
     */
    private int startBitrate=100;                                                                // 起始码率
    private int targetBitrate=300;                                                               // 目标码率
    private int maxBitrate=300;                                                                  // 最大码率
    private int minBitrate=80;                                                                   // 最小码率
    private int maxFramerate=12;                                                                 // 最大帧率
    private AudioCodecType audioCodecType =AudioCodecType.AudioCodecTypeOPUS;                    // 音频编码
    private VideoCodecType videoCodecType =VideoCodecType.VideoCodecTypeMC264;                   // 视频编码

    private boolean htmlppt;
    private boolean shouldLive;

    /**
     * htmlppt is set to false, which is already its default; shouldLive is switched on.
     */
    public MediaConfig(){
        htmlppt=false;
        shouldLive=true;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public void setMaxFramerate(int maxFramerate) {
        this.maxFramerate = maxFramerate;
    }


    public AudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public void setAudioCodecType(AudioCodecType audioCodecType) {
        this.audioCodecType = audioCodecType;
    }

    public VideoCodecType getVideoCodecType() {
        return videoCodecType;
    }

    public void setVideoCodecType(VideoCodecType videoCodecType) {
        this.videoCodecType = videoCodecType;
    }

    /**
     * Returns false at the first broken rule. For example, raising targetBitrate to 400 while
     * maxBitrate stays 300 fails the second test. Start and target are never compared with each
     * other, and maxFramerate and the two flags are not checked.
     */
    public boolean check(){
        boolean pass=true;
        if(width<=0 || height<=0 || audioCodecType==null || videoCodecType==null || maxBitrate<=0 || targetBitrate<=0 || startBitrate<=0 || minBitrate<=0){
            return false;
        }

        // If target and start both lie inside [min, max], then min ≤ max already holds. A lone
        // minBitrate above maxBitrate is still caught by the first clause.
        if(minBitrate>maxBitrate || targetBitrate>maxBitrate ||startBitrate>maxBitrate || targetBitrate<minBitrate || startBitrate<minBitrate){
            return false;
        }
        return pass;
    }

    public boolean isHtmlppt() {
        return htmlppt;
    }

    public void setHtmlppt(boolean htmlppt) {
        this.htmlppt = htmlppt;
    }

    public boolean isShouldLive() {
        return shouldLive;
    }

    public void setShouldLive(boolean shouldLive) {
        this.shouldLive = shouldLive;
    }
}
