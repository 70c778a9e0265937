/*
 * Holds a login token together with a nested UserData profile: phone number, staff number, names,
 * birthday, sex, identity, room quota, area, avatar URL and creator id. The outer toString prints
 * the token and then delegates to UserData.toString, or prints null when user is unset.
 */
package buka.tv.bean;

public class UserInfo {
  public String token;

    @Override
    public String toString() {
        return "UserInfo{" +
                "token='" + token + '\'' +
                ", user=" + user +
                '}';
    }

    public UserData user;
    /**
     * A non-static inner class, so building one outside UserInfo needs an existing UserInfo
     * instance, for example via info.new UserData().
     */
    public class  UserData{
        public String phone_num;
        public int employee_teacher_num;//工号
      public String user_nickname;
        public int user_id;// 用户id
        public String  user_birthday;   //生日
        public  int user_sex;
        public  int user_identity;
        public   int user_room_max_user_num;// 用户拥有的房间数
        public   int user_area;
        public String user_avatar_url;
        public  int user_create_id;
        public String user_name;

        /**
         * Prints ten of the twelve fields; user_create_id and user_name are left out of the
         * output.
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "phone_num='" + phone_num + '\'' +
                    ", employee_teacher_num=" + employee_teacher_num +
                    ", user_nickname='" + user_nickname + '\'' +
                    ", user_id=" + user_id +
                    ", user_birthday='" + user_birthday + '\'' +
                    ", user_sex=" + user_sex +
                    ", user_identity=" + user_identity +
                    ", user_room_max_user_num=" + user_room_max_user_num +
                    ", user_area=" + user_area +
                    ", user_avatar_url='" + user_avatar_url + '\'' +
                    '}';
        }
    }

}
