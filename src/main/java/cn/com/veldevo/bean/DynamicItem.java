/*
 * One feed entry holding its ids, author, portrait, time, text, comment and praise counts, praise
 * and share flags, an optional stock reference and a DynamicType. Implementing Serializable lets
 * it travel as an Intent extra; for that to work every field's value, the DynamicType included,
 * must itself be serializable.
 */
package cn.com.veldevo.bean;

import java.io.Serializable;

import cn.com.veldevo.activity.fragment.DynamicFragment.DynamicType;

/**
 * 一条动态（观点、晒单、资讯等），作为"item"在页面间传递
 */
public class DynamicItem implements Serializable {

	/**
	 * Fixed version id; instances serialized under one id cannot be read back under a different
	 * one.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This id has only a setter; dynamicId below is a separate field with a getter.
	 */
	private String id;
	private String dynamicId;
	private String userId;
	private String username;
	private String potraitUrl;
	private String time;
	private String content;
	/**
	 * Both counts are plain ints and stay 0 when never set.
	 */
	private int commentNum;
	private int praiseNum;
	/**
	 * Praise flag is kept as the string given, not a boolean, and is null if unset.
	 */
	private String isPraise;
	private String shareMark;
	private String shareContent;
	private String stockCode;
	private String stockName;
	/**
	 * Type of the entry; stays null when never set.
	 */
	private DynamicType type;

	public void setId(String id) {
		this.id = id;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPotraitUrl() {
		return potraitUrl;
	}

	public void setPotraitUrl(String potraitUrl) {
		this.potraitUrl = potraitUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getShareMark() {
		return shareMark;
	}

	public void setShareMark(String shareMark) {
		this.shareMark = shareMark;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public DynamicType getType() {
		return type;
	}

	public void setType(DynamicType type) {
		this.type = type;
	}
}
