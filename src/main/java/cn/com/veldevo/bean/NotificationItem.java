/*
 * Pushed message record with an int id, message id, type, title and status; only setters exist
 * beyond the id.
 */
package cn.com.veldevo.bean;

/**
 * 收到的推送消息，存于DbUtils表中（id为主键）
 */
public class NotificationItem {

	private int id;
	private String msgId;
	private String msgType;
	private String title;
	private String status;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
