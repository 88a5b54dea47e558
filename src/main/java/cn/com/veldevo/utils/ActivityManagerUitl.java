/*
 * Lazily created singleton that appends each added Activity to one shared Stack.
 */
package cn.com.veldevo.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity栈（单例）
 */
public class ActivityManagerUitl {

	private static ActivityManagerUitl instance;
	/**
	 * Every caller shares this stack through the single instance, and add pushes onto its top.
	 */
	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private ActivityManagerUitl() {
	}

	public static ActivityManagerUitl getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUitl();
		}
		return instance;
	}

	/**
	 * 将Activity压入栈
	 */
	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}
}
