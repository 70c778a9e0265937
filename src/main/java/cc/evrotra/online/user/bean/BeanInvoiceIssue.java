/*
 * Holds an invoice title plus the orders it covers, each order listing its course lines; only the
 * order and line types are static and Serializable.
 */
package cc.evrotra.online.user.bean;

import java.io.Serializable;
import java.util.List;

public class BeanInvoiceIssue {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public String title;
		public List<OrderListItem> orderList;
	}

	/**
	 * Static, so instances need no enclosing BeanInvoiceIssue; serializing one also needs its
	 * runtime trxorderDetailList to be serializable.
	 */
	public static class OrderListItem implements Serializable {
		public String trxStatus;
		public int trxorderId;
		public String payType;
		public double amount;
		public double couponAmount;
		public int couponCodeId;
		public String payTime;
		public List<TrxorderDetailList> trxorderDetailList;
		public double orderAmount;
		public String requestId;
		public String createTime;
		public int version;
	}

	public static class TrxorderDetailList implements Serializable {
		public String type;
		public String courseTitle;
		public int courseId;
		public String currentPrice;
		public String lessionNum;
		public String courseName;		
		public String courseImgUrl;
	}
}
