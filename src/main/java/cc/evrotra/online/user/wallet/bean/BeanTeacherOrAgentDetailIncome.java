/*
 * Holds one page of wallet detail rows as parsed for the detail screens: total pages, search total
 * and rows of amounts, prices, course and user fields, all strings; success and message come from
 * BaseBean.
 */
package cc.evrotra.online.user.wallet.bean;

import cc.evrotra.online.base.bean.BaseBean;

import java.util.List;

public class BeanTeacherOrAgentDetailIncome extends BaseBean{

	public Entity entity;

	public class Entity{
		public String totalPage;
		public String searchTotal;
		public List<DetailItem> detailList;

		public class DetailItem{
			public String accountHistory;
			public String createTime;
			public String moneyNum;
			public String courseName;
			public String detailId;
			public String coursePrice;
			public String userId;

			public String userName;
			public String bonus;
		}

	}
}
