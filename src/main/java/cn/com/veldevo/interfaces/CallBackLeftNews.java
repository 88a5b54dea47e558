/*
 * Declares a single callback, updateNews, that takes no arguments and returns nothing.
 */
package cn.com.veldevo.interfaces;

public interface CallBackLeftNews {
	public void updateNews();
}
