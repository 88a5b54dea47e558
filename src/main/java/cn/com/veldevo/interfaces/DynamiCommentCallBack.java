/*
 * Declares a single callback, notifyData, that takes no arguments and returns nothing.
 */
package cn.com.veldevo.interfaces;

public interface DynamiCommentCallBack {
	public void notifyData();
}
