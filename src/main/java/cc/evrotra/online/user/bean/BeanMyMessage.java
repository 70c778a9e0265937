/*
 * Holds a message, a string success flag, a page count and one page of messages.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

public class BeanMyMessage {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		/**
		 * A string, so paging arithmetic needs parsing first.
		 */
		public String totalPage;
		public List<MsgItem> msgList;
	}

	public class MsgItem {
		public String sendTime;
		public String content;
		/**
		 * 系统消息:1
		 * 公告： 3
		 * 学习预警：4
		 * 学习进度：5
		 **/
		public String type;
		public String avatar;
		public String fromUserId;
		public String msgId;
		public String name;
	}
}
