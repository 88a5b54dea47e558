/*
 * Login response: adds the token and user object to the fields inherited from ResultObjEntity,
 * filled through its setters.
 */
package cn.com.veldevo.bean;

/**
 * 登录返回，由fastjson从{"result":{…},"token":"…","user":{…}}解析
 */
public class LoginEntity extends ResultObjEntity {

	private String token;
	private UserInfoEntity user;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfoEntity getUser() {
		return user;
	}

	public void setUser(UserInfoEntity user) {
		this.user = user;
	}
}
