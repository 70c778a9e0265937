/*
 * Builds the parameter map for each API call. Every method starts from the map returned by the
 * inherited getParamsMap and puts its own fields under fixed key names, so a key put here replaces
 * any base entry of the same name. Values are stored as given: nothing here filters, encodes or
 * signs them. XzbNetUtil.getFinalParamsMap does that when a map goes through get or post, dropping
 * entries StringUtil.isEmpty reports as empty. Some methods read values themselves from
 * SharedPreferencesUtil or UserStateUtil instead of taking them as arguments.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;

import java.util.Map;

public class XzbParamsMapUtil extends XzbBaseParamsMapUtil {

    /**
     * 点播课程
     * number1
     *
     * @param type         类型
     * @param startTime    开始时间
     * @param liveImg      直播封面图
     * @param subject      直播主题
     * @param userId       用户id
     * @param price        价格
     * @param liveRoomName 直播间名称
     * @param pushAddress  推流地址
     * @param groupId      群组id
     * @param videoType    视频类型
     * @return
     */
    public static Map<String, String> orderLive(String type, String startTime, String liveImg, String subject, String userId,
                                                String price, String liveRoomName, String pushAddress, String groupId, String videoType) {
        // Each argument goes in under the key of the same name. groupId is the only value
        // transformed: every '#' becomes "@@@@@", so "a#b" gives "a@@@@@b", and a null groupId
        // throws NullPointerException.
        Map<String, String> paramsMap = getParamsMap();
        //类型
        paramsMap.put("type", type);
        //开始时间
        paramsMap.put("startTime", startTime);
        //直播主题
        paramsMap.put("subject", subject);
        //直播视频封面图
        paramsMap.put("liveImg", liveImg);
        //用户id
        paramsMap.put("userId", userId);
        //价格
        paramsMap.put("price", price);
        //直播间名称
        paramsMap.put("liveRoomName", liveRoomName);
        //推流地址
        paramsMap.put("pushAddress", pushAddress);
        //群组id
        paramsMap.put("groupId", groupId.replaceAll("#", "@@@@@"));
        //视频类型
        paramsMap.put("videoType", videoType);

        return paramsMap;
    }

    /**
     * 显示直播课程列表接口
     * number2
     */
    public static Map<String, String> showliveList(String userId, String currentPage) {
        // pageSize is fixed at "20" whatever the caller wants. channelId is read from preferences
        // under "channelID" when this runs, so a value stored later does not change a map already
        // built.
        Map<String, String> paramsMap = getParamsMap();
        //用户id
        paramsMap.put("userId", userId);
        //当前页
        paramsMap.put("currentPage", currentPage);
        //每页条数
        paramsMap.put("pageSize", "20");
        paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        return paramsMap;
    }

    /**
     * 上传文件返回地址接口
     * number_3
     */
    public static Map<String, String> upFileUrl(String courseId, String fileSize, String fileType, String fileName, String fileUrl, String md5Str) {
        // Six fields come from the arguments, plus channelId read from preferences under
        // "channelID". md5Str is sent as passed; nothing here computes it.
        Map<String, String> paramsMap = getParamsMap();
        //课程id
        paramsMap.put("courseId", courseId);
        //文件大小
        paramsMap.put("fileSize", fileSize);
        //文件类型
        paramsMap.put("fileType", fileType);
        //文件名称
        paramsMap.put("fileName", fileName);
        //存储url
        paramsMap.put("fileUrl", fileUrl);
        //md5
        paramsMap.put("md5Str", md5Str);
        paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        return paramsMap;
    }

    /**
     * 教师停止直播接口
     * number_4
     */
    public static Map<String, String> teacherStopLive(String courseId, String beginTime, String endTime, String type) {
        // The beginTime argument goes in under the key "startTime", not "beginTime".
        Map<String, String> paramsMap = getParamsMap();
        //课程id
        paramsMap.put("courseId", courseId);
        //直播开始时间
        paramsMap.put("startTime", beginTime);
        //直播结束时间
        paramsMap.put("endTime", endTime);
        //类型
        paramsMap.put("type", type);
        return paramsMap;
    }

    /**
     * number_5
     *
     * @param courseRoomId
     * @return
     */
    public static Map<String, String> getClassMateList(String courseRoomId) {
        // courseRoomId is sent under the key "courseId". userId comes from UserStateUtil at call
        // time, and the request always asks for page "1" with pageSize "30".
        Map<String, String> paramsMap = getParamsMap();
        //课程id
        paramsMap.put("courseId", courseRoomId);
        //当前用户Id
        paramsMap.put("userId", UserStateUtil.getUserId());
        //当前页
        paramsMap.put("currentPage", "1");
        //每页条数
        paramsMap.put("pageSize", "30");
        return paramsMap;
    }

    /**
     * 查看课程是否在直播接口
     * number_6
     */
    public static Map<String, String> getLiveStatus(String courseId) {
        // userId is taken from UserStateUtil, not from an argument, so the map holds whatever id
        // that returns at this moment.
        Map<String, String> paramsMap = getParamsMap();
        //课程Id
        paramsMap.put("courseId", courseId);
        //当前用户Id
        paramsMap.put("userId", UserStateUtil.getUserId());
        return paramsMap;
    }
    /**
     * number_7
     * 创建房间
     */
    public static Map<String, String> createRoom(String roomName, String mobile) {
        Map<String, String> paramsMap = getParamsMap();
        //直播间名称
        paramsMap.put("roomName", roomName);
        //手机号
        paramsMap.put("mobile", mobile);
        return paramsMap;
    }

    // number_8
    public static Map<String, String> joinRChannel(String roomId, String roomPwd, String mobile) {
        Map<String, String> paramsMap = getParamsMap();
        //房间ID
        paramsMap.put("roomId", roomId);
        //房间密码
        paramsMap.put("roomPwd", roomPwd);
        //手机号
        paramsMap.put("mobile", mobile);
        return paramsMap;
    }

    // number_9
    public static Map<String, String> addMember(String roomId, String status, String uid, String nickName, String role) {
        // No argument is checked here. An empty one is dropped later if the map is signed, so the
        // server then gets no such key at all.
        Map<String, String> paramsMap = getParamsMap();
        //房间ID
        paramsMap.put("roomId", roomId);
        //状态
        paramsMap.put("status", status);
        //用户ID
        paramsMap.put("uid", uid);
        //用户的昵称
        paramsMap.put("nickName", nickName);
        //用户在频道内的角色
        paramsMap.put("role", role);
        return paramsMap;
    }

    //number_10
    public static Map<String, String> reviseRole(String uid, String role, String roomId) {
        // Uses the same uid and roomId keys as addMember, with role holding the role to change to.
        Map<String, String> paramsMap = getParamsMap();
        //用户ID
        paramsMap.put("uid", uid);
        //修改后的角色
        paramsMap.put("role", role);
        //房间ID
        paramsMap.put("roomId", roomId);
        return paramsMap;
    }

    //number_11
    public static Map<String, String> getAllMember(String roomId) {
        Map<String, String> paramsMap = getParamsMap();
        //查询的房间ID
        paramsMap.put("roomId", roomId);
        return paramsMap;
    }

    //number_12
    public static Map<String, String> requestChannelKey(String roomId, String uid) {
        Map<String, String> paramsMap = getParamsMap();
        //房间号
        paramsMap.put("roomId", roomId);
        //用户Id
        paramsMap.put("uid", uid);
        return paramsMap;
    }

    //number_13
    public static Map<String, String> restartCompere(String roomId, String selfUid, String impresarioUid) {
        Map<String, String> paramsMap = getParamsMap();
        //房间号
        paramsMap.put("roomId", roomId);
        //本人的UID
        paramsMap.put("selfUid", selfUid);
        //主播方的UID
        paramsMap.put("impresarioUid", impresarioUid);
        return paramsMap;
    }

    //number_14
    public static Map<String, String> getCompere(String roomId) {
        Map<String, String> paramsMap = getParamsMap();
        //房间号
        paramsMap.put("roomId", roomId);
        return paramsMap;
    }

    //number_15
    public static Map<String, String> queryFriendList(String userId, String currentPage, String pageSize) {
        // Unlike showliveList, the page size here comes from the caller.
        Map<String, String> paramsMap = getParamsMap();
        //邀请方userId
        paramsMap.put("userId", userId);
        //当前页
        paramsMap.put("currentPage", currentPage);
        //页大小
        paramsMap.put("pageSize", pageSize);
        return paramsMap;
    }

    //number_16
    public static Map<String, String> sendSMSInvite(String roomId, String roomPwd, String userId, String inviteeUserId) {
        // Both the inviting userId and inviteeUserId are passed in, not read from UserStateUtil.
        Map<String, String> paramsMap = getParamsMap();
        //邀请的直播间ID
        paramsMap.put("roomId", roomId);
        //直播间密码
        paramsMap.put("roomPwd", roomPwd);
        //邀请方id
        paramsMap.put("userId", userId);
        //被邀请方Id
        paramsMap.put("inviteeUserId", inviteeUserId);
        return paramsMap;
    }

    //number_17
    public static Map<String, String> freeLogin(int client, String mac, String sn, String type) {
        // client is turned into text with String.valueOf, so 2 gives "2". sn is put only when
        // non-empty, so the key is absent rather than blank, while mac and type are always put.
        Map<String, String> paramsMap = getParamsMap();
        //启动方式
        paramsMap.put("client", String.valueOf(client));
        // 固定物理地址
        paramsMap.put("mac", mac);
        // 序列号
        if (!StringUtil.isEmpty(sn)) {
            paramsMap.put("sn", sn);
        }
        // 参数类型
        paramsMap.put("type", type);
        return paramsMap;
    }

}
