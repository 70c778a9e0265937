/*
 * Holds a message, a string success flag and coupons split into two same-typed lists.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

public class BeanMyCoupon {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public String useNum;
		/**
		 * staleList and notUsedList share CouponItem, so a field added there appears in both
		 * lists.
		 */
		public List<CouponItem> staleList;
		public List<CouponItem> notUsedList;
	}

	public class CouponItem {
		public String couponType;
		public String endDate;
		public String digestHeaders;
		public String courseId;
		public String courseNam;
		public String saleNum;
		public String startDate;
		public String couponId;
	}
}
