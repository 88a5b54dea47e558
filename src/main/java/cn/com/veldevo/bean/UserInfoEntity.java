/*
 * Bean for the logged-in user: a numeric user id plus name, portrait, email and mobile strings,
 * each with a getter and setter.
 */
package cn.com.veldevo.bean;

/**
 * 登录用户信息，由登录返回的"user"解析
 */
public class UserInfoEntity {

	/**
	 * This is an int, unlike the String user ids in the message beans, so comparing it with them
	 * needs a conversion.
	 */
	private int userId;
	private String userName;
	private String portrait;
	private String email;
	private String mobile;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
