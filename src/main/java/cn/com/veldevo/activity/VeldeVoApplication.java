/*
 * Holds app-wide login state: a static self reference set when the process starts, plus the token
 * and current user, which together decide isLogin().
 */
package cn.com.veldevo.activity;

import android.app.Application;

import cn.com.veldevo.bean.UserInfoEntity;

/**
 * @Title：VeldeVoApplication.java
 * @Description：应用全局：登录令牌与当前用户
 */
public class VeldeVoApplication extends Application {

	/**
	 * Other classes read login state through this field, so it is null until Application.onCreate
	 * has run.
	 */
	public static VeldeVoApplication self;
	/** 头像已更新时为1 */
	public static int isPortrait = 0;
	/** 登录令牌，未登录时为null或"" */
	public String token;
	private UserInfoEntity mUserInfoEntity;

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfoEntity getUserInfoEntity() {
		return mUserInfoEntity;
	}

	public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
		this.mUserInfoEntity = userInfoEntity;
	}

	/**
	 * 有令牌且有用户信息即为已登录
	 */
	public boolean isLogin() {
		// All three conditions must hold; a token with no user, or a user with token "", counts as
		// logged out.
		return token != null && !token.equals("") && mUserInfoEntity != null;
	}
}
