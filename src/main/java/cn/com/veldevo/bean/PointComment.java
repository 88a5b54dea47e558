/*
 * Comment message holder: commenter portrait, name and id, time, text and the dynamic it belongs
 * to.
 */
package cn.com.veldevo.bean;

/**
 * 观点评论消息
 */
public class PointComment {

	private String portrait;
	private String userName;
	/**
	 * userId has only a setter, unlike the other fields.
	 */
	private String userId;
	private String create_time;
	private String content;
	private String dynamicId;

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
}
