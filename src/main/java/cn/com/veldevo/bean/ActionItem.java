/*
 * Holds the text and category of one title popup entry; the one-argument constructor leaves the
 * type at 0.
 */
package cn.com.veldevo.bean;

/**
 * 标题弹出菜单（TitlePopup）的一项
 */
public class ActionItem {

	public CharSequence mTitle;
	/** 所属的菜单类别 */
	public int mType;

	public ActionItem(String title) {
		this.mTitle = title;
	}

	public ActionItem(String title, int type) {
		this.mTitle = title;
		this.mType = type;
	}
}
