/*
 * Holds a wallet spending-detail response: a success flag and message, plus an entity with a page
 * count and a record list, all values kept as strings.
 */
package cc.evrotra.online.user.wallet.bean;

import java.util.List;

/**
 * 显示钱包支出明细
 */
public class BeanMyWalletDetail {
	public Entity entity;
	public String message;
	public String success;

	public class Entity{
		public String totalPageSize;
		public List<recordItem> recordList;
	}

	public class recordItem{
		public String addTime;
		public String amount;
		public String courseName;
		public String type;

		public String courseId;
		public String description;
		public String userId;
		public String userName;
	}

}
