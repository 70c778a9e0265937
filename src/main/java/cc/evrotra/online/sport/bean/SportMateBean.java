/*
 * Holds a parsed joined-user page: a success flag, a message, and an entity with the user rows and
 * total page count, all stored as strings.
 */
package cc.evrotra.online.sport.bean;

import java.util.List;

public class SportMateBean {

	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public List<JoinUserItem> joinUserList;
		public String totalPage;
	}

	public class JoinUserItem {
		public String uid;
		public String uname;
		public String avatar;
		public String isFriend;
		public String uposition;
		public String ucompany;
		public String addtime;
		public String activityId;
	}

}
