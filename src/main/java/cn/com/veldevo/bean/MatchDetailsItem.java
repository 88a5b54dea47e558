/*
 * Serializable holder for one user's match record, filled only through setters after the empty
 * constructor: id, nickname, avatar URL, a profit rate, and three JSONObject blocks for monthly,
 * weekly and overall figures, stored as given without parsing.
 */
package cn.com.veldevo.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchDetailsItem  implements Serializable {

	private String userId;
	private JSONObject monthly;
	private JSONObject weekly;
	private JSONObject totally;
	/**
	 * Stays 0.0 until setProfitRate is called, so an unset rate reads as zero rather than as
	 * missing.
	 */
	private double profitRate;
	private String nickName;
	private String avatarUrl;

	public MatchDetailsItem() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public JSONObject getMonthly() {
		return monthly;
	}

	public void setMonthly(JSONObject monthly) {
		this.monthly = monthly;
	}

	public JSONObject getWeekly() {
		return weekly;
	}

	public void setWeekly(JSONObject weekly) {
		this.weekly = weekly;
	}

	public JSONObject getTotally() {
		return totally;
	}

	/**
	 * Assigns the totally field despite the parameter name.
	 */
	public void setTotally(JSONObject jsonObject) {
		this.totally = jsonObject;
	}

	public double getProfitRate() {
		return profitRate;
	}

	public void setProfitRate(double profitRate) {
		this.profitRate = profitRate;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
