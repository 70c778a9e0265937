/*
 * Holds one roll call record: login id, room id, roll call id, timestamp and user count.
 */
package buka.tv.bean;

public class RollCallInfo {
    public String room_rollcall_login_id;
    public int room_rollcall_room_id;//			房间id
    public int room_rollcall_id;// 		点名id
    public long room_rollcall_time;// 		点名时间戳
    public int room_rollcall_size;  //点名用户数
}
