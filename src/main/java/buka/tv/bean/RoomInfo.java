/*
 * Serializable snapshot that mixes room settings with the profile fields of the room's user. The
 * room_type field takes the ROOM_TYPE_* codes, and room_encryption takes the
 * ROOM_ENCRYPTION_VERIFICATION_* codes, either for the whole room or per role through
 * room_role_encryption. Nested JSON-like data such as bans and sign settings stays as raw strings
 * rather than parsed objects. There is no logic beyond toString, so whatever code fills the public
 * fields must keep these codes consistent.
 */
package buka.tv.bean;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable {
    public int user_area;
    public String user_nickname;
    public String user_birthday;
    public int user_sex;
    public String user_avatar_url;
    /**
     * A separate field from teacher_nickname, declared near the end of the class; toString prints
     * both, and neither is derived from the other.
     */
    public String teacher_nickame;
    public int user_id;// 用户id
    public int user_identity;
    public String room_sdk_id;
    public int room_id;
    public String room_alias;
    public String room_name;
    public long room_create_time;// 房间创建时间戳
    public String room_description;// 房间描述
    public int user_room_max_user_num;
    public String phone_num;
    public int role;
    public int room_encryption;// 0=没有验证,1=密码验证，2=白名单验证。3=校验
    public int room_type;
    /**
     * The room type codes 1, 2 and 3 are compared against room_type; any other value matches none
     * of them.
     */
    public static final int ROOM_TYPE_INRERACTION=1;//互动
    public static final int ROOM_TYPE_PPT=2;//课程
    public static final int ROOM_TYPE_LIVE=3;//直播
    public int room_like_num;
    public String room_img_url;
    public String room_ban_json;
    public boolean isSelect;//搜索房间时标志
    public String room_password;//房间密码
    /**
     * Per-role overrides of the room's verification mode, one entry for each role id.
     */
    public List<RoomRoleEncryption> room_role_encryption;
    /**
     * A non-static inner class, so creating an instance needs an enclosing RoomInfo. Serializing
     * an entry also serializes that outer RoomInfo through its hidden reference.
     */
    public class RoomRoleEncryption implements Serializable{
        public int room_encryption_id	;// 验证id
        public int room_encryption_role_id	;// role中对应1、2
         public int room_encryption_value	;// 验证方式（0=不验证，1=密码验证，2=白名单验证，3=校验）
        public 	String room_encryption_callback	;// 校验的校验码
       public 	int room_id	;// 房间id
    }
    /**
     * Kept as a raw string, like room_ban_json, so callers parse it themselves.
     */
    public String room_sign_json;
    //用户更多信息
    public class user_info_extend{
    }

    //用户config
    public class user_config_json{
    }
    public  String teacher_phone_num;
    public String user_company;
    public String user_contact_email;
    /**
     * A boxed Long, so it can be null when absent; toString then prints null, and unboxing it
     * would throw NullPointerException.
     */
    public Long user_info_update_time;
    public String user_contact_name;
    public String teacher_nickname;

    /**
     * Prints every listed field, including room_password and the list of role entries, which uses
     * the list's default toString.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "user_area=" + user_area +
                ", user_nickname='" + user_nickname + '\'' +
                ", user_birthday='" + user_birthday + '\'' +
                ", user_sex=" + user_sex +
                ", user_avatar_url='" + user_avatar_url + '\'' +
                ", teacher_nickame='" + teacher_nickame + '\'' +
                ", user_id=" + user_id +
                ", user_identity=" + user_identity +
                ", room_sdk_id='" + room_sdk_id + '\'' +
                ", room_id=" + room_id +
                ", room_alias='" + room_alias + '\'' +
                ", room_name='" + room_name + '\'' +
                ", room_create_time=" + room_create_time +
                ", room_description='" + room_description + '\'' +
                ", user_room_max_user_num=" + user_room_max_user_num +
                ", phone_num='" + phone_num + '\'' +
                ", role=" + role +
                ", room_encryption=" + room_encryption +
                ", room_type=" + room_type +
                ", room_like_num=" + room_like_num +
                ", room_img_url='" + room_img_url + '\'' +
                ", room_ban_json='" + room_ban_json + '\'' +
                ", isSelect=" + isSelect +
                ", room_password='" + room_password + '\'' +
                ", room_role_encryption=" + room_role_encryption +
                ", room_sign_json=" + room_sign_json +
                ", teacher_phone_num='" + teacher_phone_num + '\'' +
                ", user_company='" + user_company + '\'' +
                ", user_contact_email='" + user_contact_email + '\'' +
                ", user_info_update_time=" + user_info_update_time +
                ", user_contact_name='" + user_contact_name + '\'' +
                ", teacher_nickname='" + teacher_nickname + '\'' +
                '}';
    }

    /**
     * Role codes 1 and 2, which tell the user's own rooms apart from rooms owned by others.
     */
    public static final int ROOM_ROLE_MY=1;//我的房间
    public static final int ROOM_ROLE_OTHER=2;//其它人的房间
    /**
     * Codes 0 to 3, matching room_encryption and RoomRoleEncryption.room_encryption_value; a value
     * of 0 means no check is made.
     */
    public static final int ROOM_ENCRYPTION_VERIFICATION_NO=0;
    public static final int ROOM_ENCRYPTION_VERIFICATION_PASSWORD=1;
    public static final int ROOM_ENCRYPTION_VERIFICATION_WHITELIST=2;
    public static final int ROOM_ENCRYPTION_VERIFICATION_CALLBACK=3;//校验
}
