/*
 * Data holder for one comment on a dynamic: author name, user id and portrait, text, time, the
 * dynamic and comment ids, and the name of the user being answered, all strings set through
 * setters.
 */
package cn.com.veldevo.bean;

/**
 * 动态的一条评论
 */
public class DynamicComment {

	private String name;
	private String content;
	private String time;
	private String userPotrait;
	private String dynamicId;
	private String userId;
	private String commentId;
	/**
	 * Stays null unless a setter fills it.
	 */
	private String answerUserName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserPotrait() {
		return userPotrait;
	}

	public void setUserPotrait(String userPotrait) {
		this.userPotrait = userPotrait;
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

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getAnswerUserName() {
		return answerUserName;
	}

	public void setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName;
	}
}
