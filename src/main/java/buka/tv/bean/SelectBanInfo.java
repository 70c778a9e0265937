/*
 * Holds a room id, a ban_json string and the target user id as a string.
 */
package buka.tv.bean;

public class SelectBanInfo {
    public int room_id;
    public String ban_json;//禁用的功能
    public String user_id;//禁用用户id
}
