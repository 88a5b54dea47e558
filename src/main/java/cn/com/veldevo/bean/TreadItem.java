/*
 * Serializable trade record: trade id, stock code and name, trader name and portrait, trade time,
 * price, quantity, type, the viewer's praise flag, and the comment and praise counts, all strings.
 * Only isPraise and praiseTotal have setters, so a praise toggle can update those two in place
 * while every other field keeps its loaded value.
 */
package cn.com.veldevo.bean;

import java.io.Serializable;

/**
 * 一条交易记录（晒单）
 */
public class TreadItem implements Serializable {

	/**
	 * A fixed serial version keeps instances passed between components deserializable after
	 * compatible edits.
	 */
	private static final long serialVersionUID = 1L;
	private String tradeId;
	private String stockCode;
	private String stockName;
	private String userName;
	private String portrait;
	private String tradeTime;
	private String price;
	private String tradeNum;
	private String type;
	private String isPraise;
	private String commentTotal;
	private String praiseTotal;

	public String getTradeId() {
		return tradeId;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getPrice() {
		return price;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public String getType() {
		return type;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public String getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(String praiseTotal) {
		this.praiseTotal = praiseTotal;
	}
}
