/*
 * Carries a media stream's settings (ids, size, bitrates, frame rate, codec and type codes, ip,
 * timestamp, server group) on top of the user and client fields it inherits. Values come in
 * through constructor arguments, a JSON string or a Stream bean. They go out as a Stream via
 * bean(), as the block's JSON via json(), or as one of two request objects built by udpSubJson and
 * udpPubJson. Every conversion reads and writes the fields through the plain getters and setters.
 * The fields are the only shared state, and no call order is needed after construction.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.config.Config;
import tv.buka.sdk.entity.Stream;

public class StreamBlock extends UserBlock {
  private long aid;
  private long vid;
  private int width;
  private int height;
  private int startBitrate;
  private int maxBitrate;
  private int minBitrate;
  private int targetBitrate;
  private int maxFramerate;
  private int audioCodecCode;
  private int videoCodecCode;
  private int contentType;
  private int videoType;
  /**
   * May be null; json() and udpSubJson() then leave out the ip key, because org.json removes a key
   * when it is put with a null value.
   */
  private String ip;
  private long timestamp;
  private boolean htmlppt;
  /**
   * When this is null, both request builders send Config's default server group as namespace
   * instead.
   */
  private String serverGroup;

  /**
   * These are instance fields, not static constants; code outside this class reaches them only
   * through the public getKEY_ getters.
   */
  private final String KEY_AID = "aid";
  private final String KEY_VID = "vid";
  private final String KEY_WIDTH = "width";
  private final String KEY_HEIGHT = "height";
  private final String KEY_START_BITRATE = "start_bitrate";
  private final String KEY_MAX_BITRATE = "max_bitrate";
  private final String KEY_MIN_BITRATE = "min_bitrate";
  private final String KEY_TARGET_BITRATE = "target_bitrate";
  private final String KEY_MAX_FRAMERATE = "max_framerate";
  private final String KEY_AUDIO_CODEC_CODE = "audio_codec_code";
  private final String KEY_VIDEO_CODEC_CODE = "video_codec_code";
  private final String KEY_CONTENT_TYPE = "content_type";
  private final String KEY_VIDEO_TYPE = "video_type";
  private final String KEY_IP = "ip";
  private final String KEY_TIMESTAMP = "timestamp";
  private final String KEY_HTMLPPT = "htmlppt";
  private final String KEY_SERVER_GROUP = "server_group";

  /**
   * Full constructor: the first ten arguments go to UserBlock unchanged, and the rest are stored
   * as given, with no range or null checks.
   */
  public StreamBlock(int sdk,
                     int versionCode,
                     String device,
                     String os,
                     String sessionId,
                     String userId,
                     String loginId,
                     int role,
                     String userNickname,
                     String privilege,
                     long aid,
                     long vid,
                     int width,
                     int height,
                     int startBitrate,
                     int maxBitrate,
                     int minBitrate,
                     int targetBitrate,
                     int maxFramerate,
                     int audioCodecCode,
                     int videoCodecCode,
                     int contentType,
                     int videoType,
                     String ip,
                     long timestamp,
                     boolean htmlppt,
                     String serverGroup) {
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
   * The string is parsed twice: once by the superclass constructors for the user and client
   * fields, then here for the stream fields.
   */
  public StreamBlock(String json) {
    super(json);
    try {
      // Unlike UserBlock, every stream key except ip is read with a getter that throws when the
      // key is missing or has the wrong type. The first such key stops the loop, and all later
      // fields keep their defaults (0, null, false). A missing or null ip is read as null.
      JSONObject jo = new JSONObject(json);
      // aid, vid and timestamp are read as longs, so values beyond int range survive; the size,
      // bitrate, frame rate, codec and type keys go through getInt.
      setAid(jo.getLong(getKEY_AID()));
      setVid(jo.getLong(getKEY_VID()));
      setWidth(jo.getInt(getKEY_WIDTH()));
      setHeight(jo.getInt(getKEY_HEIGHT()));
      setStartBitrate(jo.getInt(getKEY_START_BITRATE()));
      setMaxBitrate(jo.getInt(getKEY_MAX_BITRATE()));
      setMinBitrate(jo.getInt(getKEY_MIN_BITRATE()));
      setTargetBitrate(jo.getInt(getKEY_TARGET_BITRATE()));
      setMaxFramerate(jo.getInt(getKEY_MAX_FRAMERATE()));
      setAudioCodecCode(jo.getInt(getKEY_AUDIO_CODEC_CODE()));
      setVideoCodecCode(jo.getInt(getKEY_VIDEO_CODEC_CODE()));
      setContentType(jo.getInt(getKEY_CONTENT_TYPE()));
      setVideoType(jo.getInt(getKEY_VIDEO_TYPE()));
      // isNull is true both for a missing ip and for a JSON null, so either case yields a null ip
      // rather than an exception.
      setIp(jo.isNull(getKEY_IP()) ? null : jo.getString(getKEY_IP()));
      setTimestamp(jo.getLong(getKEY_TIMESTAMP()));
      setHtmlppt(jo.getBoolean(getKEY_HTMLPPT()));
      // server_group is read last, so if only this key is missing, every other stream field is
      // already set when the exception is caught.
      setServerGroup(jo.getString(KEY_SERVER_GROUP));
    } catch (JSONException e) {
      // A malformed string also ends here, because the JSONObject constructor throws
      // JSONException. The object is still created, with defaults in every field not yet set.
      e.printStackTrace();
    }
  }

  /**
   * Same as the full constructor but without sdk, version code, device and os. The UserBlock
   * constructor it calls never receives them, so they stay as BaseBlock's no-argument constructor
   * leaves them.
   */
  public StreamBlock(String sessionId,
                     String userId,
                     String loginId,
                     int role,
                     String userNickname,
                     String privilege,
                     long aid,
                     long vid,
                     int width,
                     int height,
                     int startBitrate,
                     int maxBitrate,
                     int minBitrate,
                     int targetBitrate,
                     int maxFramerate,
                     int audioCodecCode,
                     int videoCodecCode,
                     int contentType,
                     int videoType,
                     String ip,
                     long timestamp,
                     boolean htmlppt,
                     String serverGroup) {
    super(sessionId, userId, loginId, role, userNickname, privilege);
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
   * Copies every field from the bean, including the client fields. A null stream throws
   * NullPointerException before any field is set.
   */
  public StreamBlock(Stream stream) {
    super(stream.getSdk(), stream.getVersionCode(), stream.getDevice(), stream.getOs(),
        stream.getSessionId(), stream.getUserId(), stream.getLoginId(), stream.getRole(),
        stream.getUserNickname(), stream.getPrivilege());
    setAid(stream.getAid());
    setVid(stream.getVid());
    setWidth(stream.getWidth());
    setHeight(stream.getHeight());
    setStartBitrate(stream.getStartBitrate());
    setMaxBitrate(stream.getMaxBitrate());
    // The order differs from the other constructors (max framerate before the min and target
    // bitrates), but each setter touches only its own field, so the order has no effect.
    setMaxFramerate(stream.getMaxFramerate());
    setMinBitrate(stream.getMinBitrate());
    setTargetBitrate(stream.getTargetBitrate());
    setAudioCodecCode(stream.getAudioCodecCode());
    setVideoCodecCode(stream.getVideoCodecCode());
    setContentType(stream.getContentType());
    setVideoType(stream.getVideoType());
    setIp(stream.getIp());
    setTimestamp(stream.getTimestamp());
    setHtmlppt(stream.isHtmlppt());
    setServerGroup(stream.getServerGroup());
  }

  /**
   * Returning Stream where UserBlock returns User is a covariant override, so Stream must be a
   * subtype of User. The arguments follow the parameter order of the full StreamBlock constructor.
   */
  @Override
  public Stream bean() {
    return new Stream(getSdk(), getVersionCode(), getDevice(), getOs(), getSessionId(), getUserId(),
        getLoginId(), getRole(), getUserNickname(), getPrivilege(), getAid(), getVid(), getWidth(),
        getHeight(), getStartBitrate(), getMaxBitrate(), getMinBitrate(), getTargetBitrate(),
        getMaxFramerate(), getAudioCodecCode(), getVideoCodecCode(), getContentType(),
        getVideoType(), getIp(), getTimestamp(), isHtmlppt(), getServerGroup());
  }

  @Override
  public JSONObject json() {
    // super.json() supplies the client and user keys, and sixteen stream keys are added to that
    // same object. If a put throws, the object is returned partly filled.
    JSONObject jo = super.json();
    try {
      jo.put(getKEY_AID(), getAid());
      jo.put(getKEY_VID(), getVid());
      jo.put(getKEY_WIDTH(), getWidth());
      jo.put(getKEY_HEIGHT(), getHeight());
      jo.put(getKEY_START_BITRATE(), getStartBitrate());
      jo.put(getKEY_MAX_BITRATE(), getMaxBitrate());
      jo.put(getKEY_MIN_BITRATE(), getMinBitrate());
      jo.put(getKEY_TARGET_BITRATE(), getTargetBitrate());
      jo.put(getKEY_MAX_FRAMERATE(), getMaxFramerate());
      jo.put(getKEY_AUDIO_CODEC_CODE(), getAudioCodecCode());
      jo.put(getKEY_VIDEO_CODEC_CODE(), getVideoCodecCode());
      jo.put(getKEY_CONTENT_TYPE(), getContentType());
      jo.put(getKEY_VIDEO_TYPE(), getVideoType());
      jo.put(getKEY_IP(), getIp());
      jo.put(getKEY_TIMESTAMP(), getTimestamp());
      jo.put(getKEY_HTMLPPT(), isHtmlppt());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jo;
  }

  /**
   * Builds a new flat request object rather than extending json(), with its key names written
   * inline. The stored privilege string is not sent; privilege is always the nested object
   * {"live": true}. Compared with udpPubJson, this request also carries aid, vid and ip.
   */
  public JSONObject udpSubJson() {
    JSONObject joReq = new JSONObject();
    try {
      joReq.put("session_id", getSessionId());
      joReq.put("audio_codec_code", getAudioCodecCode());
      joReq.put("max_bitrate", getMaxBitrate());
      joReq.put("user_nickname", getUserNickname());
      joReq.put("aid", getAid());
      // The Config fallback applies only to null; an empty server group is sent as it is.
      joReq.put("namespace",
          getServerGroup() == null ? Config.getInstance().defaultServerGroup() : getServerGroup());
      // version_code and sdk are sent as decimal strings, e.g. version code 120 becomes "120",
      // while the other numbers stay JSON numbers.
      joReq.put("version_code", getVersionCode() + "");
      joReq.put("timestamp", getTimestamp());
      joReq.put("height", getHeight());
      joReq.put("video_codec_code", getVideoCodecCode());
      joReq.put("max_framerate", getMaxFramerate());
      joReq.put("htmlppt", isHtmlppt());
      joReq.put("start_bitrate", getStartBitrate());
      joReq.put("role", getRole());
      joReq.put("user_id", getUserId());
      joReq.put("target_bitrate", getTargetBitrate());
      joReq.put("sdk", getSdk() + "");
      joReq.put("content_type", getContentType());
      joReq.put("vid", getVid());
      joReq.put("login_id", getLoginId());
      joReq.put("os", getOs());
      joReq.put("video_type", getVideoType());
      joReq.put("width", getWidth());
      joReq.put("min_bitrate", getMinBitrate());
      joReq.put("ip", getIp());
      joReq.put("avg_bitrate", getMinBitrate());
      JSONObject privilege = new JSONObject();
      privilege.put("live", true);
      joReq.put("privilege", privilege);
      joReq.put("device", getDevice());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return joReq;
  }

  /**
   * Builds the same request as udpSubJson without aid, vid and ip. The other keys, the string form
   * of version_code and sdk, the namespace fallback and the fixed privilege object are the same.
   */
  public JSONObject udpPubJson() {
    JSONObject joReq = new JSONObject();
    try {
      joReq.put("session_id", getSessionId());
      joReq.put("audio_codec_code", getAudioCodecCode());
      joReq.put("max_bitrate", getMaxBitrate());
      joReq.put("user_nickname", getUserNickname());
      joReq.put("namespace",
          getServerGroup() == null ? Config.getInstance().defaultServerGroup() : getServerGroup());
      joReq.put("version_code", getVersionCode() + "");
      joReq.put("timestamp", getTimestamp());
      joReq.put("height", getHeight());
      joReq.put("video_codec_code", getVideoCodecCode());
      joReq.put("max_framerate", getMaxFramerate());
      joReq.put("htmlppt", isHtmlppt());
      joReq.put("start_bitrate", getStartBitrate());
      joReq.put("role", getRole());
      joReq.put("user_id", getUserId());
      joReq.put("target_bitrate", getTargetBitrate());
      joReq.put("sdk", getSdk() + "");
      joReq.put("content_type", getContentType());
      joReq.put("login_id", getLoginId());
      joReq.put("os", getOs());
      joReq.put("video_type", getVideoType());
      joReq.put("width", getWidth());
      joReq.put("min_bitrate", getMinBitrate());
      joReq.put("avg_bitrate", getMinBitrate());
      JSONObject privilege = new JSONObject();
      privilege.put("live", true);
      joReq.put("privilege", privilege);
      joReq.put("device", getDevice());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return joReq;
  }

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

  public void setStartBitrate(int start_bitrate) {
    this.startBitrate = start_bitrate;
  }

  public int getMaxBitrate() {
    return maxBitrate;
  }

  public void setMaxBitrate(int max_bitrate) {
    this.maxBitrate = max_bitrate;
  }

  public int getMinBitrate() {
    return minBitrate;
  }

  public void setMinBitrate(int min_bitrate) {
    this.minBitrate = min_bitrate;
  }

  public int getTargetBitrate() {
    return targetBitrate;
  }

  public void setTargetBitrate(int target_bitrate) {
    this.targetBitrate = target_bitrate;
  }

  public int getMaxFramerate() {
    return maxFramerate;
  }

  public void setMaxFramerate(int max_framerate) {
    this.maxFramerate = max_framerate;
  }

  public int getContentType() {
    return contentType;
  }

  public void setContentType(int content_type) {
    this.contentType = content_type;
  }

  public int getVideoType() {
    return videoType;
  }

  public void setVideoType(int video_type) {
    this.videoType = video_type;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public int getVideoCodecCode() {
    return videoCodecCode;
  }

  public void setVideoCodecCode(int videoCodecCode) {
    this.videoCodecCode = videoCodecCode;
  }

  public int getAudioCodecCode() {
    return audioCodecCode;
  }

  public void setAudioCodecCode(int audioCodecCode) {
    this.audioCodecCode = audioCodecCode;
  }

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

  /**
   * There is no such getter for server_group, whose key is a private field read directly by the
   * JSON constructor.
   */
  public String getKEY_AID() {
    return KEY_AID;
  }

  public String getKEY_VID() {
    return KEY_VID;
  }

  public String getKEY_WIDTH() {
    return KEY_WIDTH;
  }

  public String getKEY_HEIGHT() {
    return KEY_HEIGHT;
  }

  public String getKEY_START_BITRATE() {
    return KEY_START_BITRATE;
  }

  public String getKEY_MAX_BITRATE() {
    return KEY_MAX_BITRATE;
  }

  public String getKEY_MIN_BITRATE() {
    return KEY_MIN_BITRATE;
  }

  public String getKEY_TARGET_BITRATE() {
    return KEY_TARGET_BITRATE;
  }

  public String getKEY_MAX_FRAMERATE() {
    return KEY_MAX_FRAMERATE;
  }

  public String getKEY_AUDIO_CODEC_CODE() {
    return KEY_AUDIO_CODEC_CODE;
  }

  public String getKEY_VIDEO_CODEC_CODE() {
    return KEY_VIDEO_CODEC_CODE;
  }

  public String getKEY_CONTENT_TYPE() {
    return KEY_CONTENT_TYPE;
  }

  public String getKEY_VIDEO_TYPE() {
    return KEY_VIDEO_TYPE;
  }

  public String getKEY_IP() {
    return KEY_IP;
  }

  public String getKEY_TIMESTAMP() {
    return KEY_TIMESTAMP;
  }

  public String getKEY_HTMLPPT() {
    return KEY_HTMLPPT;
  }
}
