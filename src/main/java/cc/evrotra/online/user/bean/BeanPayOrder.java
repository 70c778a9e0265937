package cc.evrotra.online.user.bean;

import cc.evrotra.online.user.bean.BeanInvoiceIssue.TrxorderDetailList;

import java.util.List;

public class BeanPayOrder {
	public String message;
	public String success;
	public Entity  entity;
	public class Entity {
		public String totalPageSize;
		public String balance;
		/**
		 * Despite the name, orderList holds a single OrderItem rather than a list.
		 */
		public OrderItem orderList;
	}
	public class OrderItem {
		public String trxStatus;
		/** 支付类型 0,钱包支付 OR 1,支付宝 OR  2,微信支付 OR  3,一拓币支付 OR 4,财付通支付 OR 5,钱包和支付宝混合支付 OR 6,钱包和微信支付混合支付 OR 7,钱包和财付通混合支付 OR 8,爱学币和支付宝混合支付 OR  9,爱学币和微信支付混合支付 OR  10,爱学币和财付通混合支付*/
		public String payType;
		public String amount;
		public String couponAmount;
		public String couponCodeId;
		public String payTime;
		/**
		 * Course lines reuse BeanInvoiceIssue.TrxorderDetailList instead of a nested class.
		 */
		public List<TrxorderDetailList> trxorderDetailList;
		public String orderAmount;
		public String requestId;
		public String createTime;
		public String version;
		public String trxorderId;
		public String aAmountNum;
		public String deductionPrice;
		public String gcionNum;
	}
}
