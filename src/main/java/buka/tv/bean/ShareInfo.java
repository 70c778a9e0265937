/*
 * Flattened copy of the room and owner fields used for sharing, plus share_type and data_url.
 * Several fields share names with RoomInfo but differ in type: room_create_time is a String here
 * instead of a long, and user_id is a String instead of an int. Copying between the two classes
 * therefore needs explicit conversion. The class has no logic apart from toString.
 */
package buka.tv.bean;

public class ShareInfo {
    public String room_sign_json;
    public String room_img_url;
    public String share_type;//分享类型（互动,互聊,直播）
    public String user_nickname;
    public int room_like_num;
    public int room_encryption;
    public int room_type;
    public String room_sdk_id;
    public String room_alias;
    /**
     * A String here, while RoomInfo stores it as a long, so moving a value between the two means
     * formatting or parsing it, for example 1500000000000 to and from "1500000000000".
     */
    public String room_create_time;
    public String data_url;//图像连接
    public String room_description;// 房间描述
    public int user_room_max_user_num;
    public String phone_num;
    public String room_name;// 房间名称
    public int room_id;
    /**
     * A String here, while RoomInfo.user_id is an int; copying an id such as 42 across needs
     * String.valueOf or Integer.parseInt.
     */
    public String user_id;
    public String user_birthday;
    public int user_sex;

    /**
     * Prints every field; string fields are quoted, and null ones print as 'null'.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "room_sign_json='" + room_sign_json + '\'' +
                ", room_img_url='" + room_img_url + '\'' +
                ", share_type='" + share_type + '\'' +
                ", user_nickname='" + user_nickname + '\'' +
                ", room_like_num=" + room_like_num +
                ", room_encryption=" + room_encryption +
                ", room_type=" + room_type +
                ", room_sdk_id='" + room_sdk_id + '\'' +
                ", room_alias='" + room_alias + '\'' +
                ", room_create_time='" + room_create_time + '\'' +
                ", data_url='" + data_url + '\'' +
                ", room_description='" + room_description + '\'' +
                ", user_room_max_user_num=" + user_room_max_user_num +
                ", phone_num='" + phone_num + '\'' +
                ", room_name='" + room_name + '\'' +
                ", room_id=" + room_id +
                ", user_id='" + user_id + '\'' +
                ", user_birthday='" + user_birthday + '\'' +
                ", user_sex=" + user_sex +
                '}';
    }
}
