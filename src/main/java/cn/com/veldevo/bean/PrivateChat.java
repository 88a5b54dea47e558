/*
 * Serializable bean for one private message: the sender's id, name and portrait, the dynamicId it
 * refers to, the message text and its creation time, all kept as strings. Being Serializable lets
 * an instance ride in an Intent or Bundle extra between screens.
 */
package cn.com.veldevo.bean;

import java.io.Serializable;

/**
 * 私信消息，作为"item"传给私信回复页
 */
public class PrivateChat implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible edits to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String portrait;
	private String dynamicId;
	private String content;
	private String createTime;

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

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
