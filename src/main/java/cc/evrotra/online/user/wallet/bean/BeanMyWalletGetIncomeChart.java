/*
 * Parsed income-chart response. entity holds the total, one PieList of amounts, a list of BarList
 * ranking rows, and the course and student counts. All amounts and counts arrive as strings, so
 * chart code must parse them before drawing.
 */
package cc.evrotra.online.user.wallet.bean;

import cc.evrotra.online.base.bean.BaseBean;

import java.util.List;

/**
 * 钱包收支图表：总额、饼图各项和排行
 */
public class BeanMyWalletGetIncomeChart extends BaseBean {

	public Entity entity;

	public class Entity {
		public String total;
		public PieList pielist;
		/**
		 * Ranking rows in the order received; each barNum is text, not a number.
		 */
		public List<BarList> barlist;
		public String courseNum;
		public String studentNum;
	}

	/**
	 * 饼图各项金额，数字文本
	 */
	public class PieList {
		public String teacherincome;
		public String development;
		public String agentincome;
		public String cashload;
		public String studentRefund;
		public String buyLesson;
		public String withdrawal;
		public String refund;
	}

	/**
	 * 排行的一项
	 */
	public class BarList {
		public String courseLogo;
		public String barName;
		public String barNum;
	}
}
