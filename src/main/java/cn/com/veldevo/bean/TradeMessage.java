/*
 * Bean for a pushed trade alert: the alert text, the trader's id, name and portrait, the push
 * time, the trade id, the stock's name and code, a title and a trade type, all as strings. title
 * and tradeType have setters but no getters, so only the other fields can be read back from an
 * instance.
 */
package cn.com.veldevo.bean;

/**
 * 交易消息（推送的买卖提醒）
 */
public class TradeMessage {

	private String title;
	private String alert;
	private String userId;
	private String userName;
	private String pushTime;
	/**
	 * The mixed spellings sktTradeId, stkName and stkCode are the property names a bean mapper
	 * matches through these accessors, so renaming them changes which keys fill them.
	 */
	private String sktTradeId;
	private String stkName;
	private String stkCode;
	private String portrait;
	private String tradeType;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getSktTradeId() {
		return sktTradeId;
	}

	public void setSktTradeId(String sktTradeId) {
		this.sktTradeId = sktTradeId;
	}

	public String getStkName() {
		return stkName;
	}

	public void setStkName(String stkName) {
		this.stkName = stkName;
	}

	public String getStkCode() {
		return stkCode;
	}

	public void setStkCode(String stkCode) {
		this.stkCode = stkCode;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
