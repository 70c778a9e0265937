/*
 * Holds a message, a string success flag and a list of invoices whose fields, sum and postage
 * included, are all strings.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

public class BeanInvoiceList {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public List<InvoiceItem> invoiceList;
	}

	public class InvoiceItem {
		public String createTime;
		public String address;
		public String postage;
		public String sendWay;
		public String sum;
		public String state;
		public String title;
	}
}
