/*
 * Carries the description of one media stream on top of the user fields inherited from User: audio
 * and video ids, frame size, bitrate limits, frame rate, codec and device codes, content type, IP,
 * timestamp and two further values, htmlppt and serverGroup. It only stores values; the
 * constructor sets every field once through its setter, and the same setters can change them
 * later.
 */
package tv.buka.sdk.entity;

public class Stream extends User {

    /**
     * 音频id 服务器随机生成
     */
    private long aid;

    /**
     * 视频id 服务器随机生成
     */
    private long vid;

    /**
     * 流宽
     */
    private int width;

    /**
     * 流高
     */
    private int height;

    /**
     * 初始码率
     */
    private int startBitrate;
    /**
     * 最大码率
     */
    private int maxBitrate;

    /**
     * 最小码率
     */
    private int minBitrate;

    /**
     * 目标码率
     */
    private int targetBitrate;

    /**
     * 最大帧率
     */
    private int maxFramerate;


    /**
     * 是否是共享流
     *
     */
    private int contentType;

    /**
     * IP
     */
    private String ip;

    /**
     * 设备类型
     */
    private int videoType;

    /**
     * 音频编码格式
     */
    private int audioCodecCode;

    /**
     * 视频编码格式
     */
    private int videoCodecCode;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * Boolean passed as the twenty-sixth constructor argument and returned unchanged by isHtmlppt.
     */
    private boolean htmlppt;

    /**
     * Text passed as the last constructor argument and kept as given, null included.
     */
    private String serverGroup;

    /**
     * The first ten arguments go to the parent constructor unchanged and the rest are stored as
     * given. Their order differs from the field order (the codec codes, content type and video
     * type come before ip), so callers must match positions against this signature, not the field
     * list. Nothing ties the bitrate values together, so minBitrate at most targetBitrate at most
     * maxBitrate is not enforced here.
     */
    public Stream(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege, long aid, long vid, int width, int height, int startBitrate, int maxBitrate, int minBitrate, int targetBitrate, int maxFramerate, int audioCodecCode, int videoCodecCode, int contentType, int videoType, String ip, long timestamp, boolean htmlppt, String serverGroup) {
        super(sdk, versionCode, device, os, sessionId, userId, loginId, role, userNickname, privilege);
        setAid(aid);
        setVid(vid);
        setWidth(width);
        setHeight(height);
        setStartBitrate(startBitrate);
        setMaxBitrate(maxBitrate);
        setMinBitrate(minBitrate);
        setTargetBitrate(targetBitrate);
        setMaxFramerate(maxFramerate);
        setAudioCodecCode(audioCodecCode);
        setVideoCodecCode(videoCodecCode);
        setContentType(contentType);
        setVideoType(videoType);
        setIp(ip);
        setTimestamp(timestamp);
        setHtmlppt(htmlppt);
        setServerGroup(serverGroup);
    }

    /**
     * aid and vid are longs, so ids beyond the int range are kept whole.
     */
    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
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

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public void setMaxFramerate(int maxFramerate) {
        this.maxFramerate = maxFramerate;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getAudioCodecCode() {
        return audioCodecCode;
    }

    public void setAudioCodecCode(int audioCodecCode) {
        this.audioCodecCode = audioCodecCode;
    }

    public int getVideoCodecCode() {
        return videoCodecCode;
    }

    public void setVideoCodecCode(int videoCodecCode) {
        this.videoCodecCode = videoCodecCode;
    }

    /**
     * Returned exactly as passed in; unlike the chat and RPC blocks, Stream does not stamp the
     * current time itself.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHtmlppt() {
        return htmlppt;
    }

    public void setHtmlppt(boolean htmlppt) {
        this.htmlppt = htmlppt;
    }

    public String getServerGroup() {
        return serverGroup;
    }

    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

}
