/*
 * Row of a ranked quote list: a fixed type, left, centre and right texts and a stock code, with
 * two mutable position fields.
 */
package cn.com.veldevo.bean;

/**
 * 行情涨跌排行列表的一行：type为ITEM(0)股票行或SECTION(1)分组标题
 */
public class PinnedItem {
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	/**
	 * Read by PinnedBaseAdapter as the view type, so it must be ITEM or SECTION.
	 */
	public final int type;
	/**
	 * Public and mutable, unlike the text fields, so callers can set positions after construction.
	 */
	public int sectionPosition;
	public int listPosition;
	/** 名称（分组标题行为标题） */
	private final String left;
	/** 现价 */
	private final String centre;
	/** 涨跌幅 */
	private final String right;
	private final String stkCode;

	public PinnedItem(int type, String left, String centre, String right, String stkCode) {
		this.type = type;
		this.left = left;
		this.centre = centre;
		this.right = right;
		this.stkCode = stkCode;
	}

	public String getLeft() {
		return left;
	}

	public String getCentre() {
		return centre;
	}

	public String getRight() {
		return right;
	}

	public String getStkCode() {
		return stkCode;
	}
}
