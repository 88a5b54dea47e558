/*
 * Holds string codes for dynamic records; note that SHARE_MARK_POSITION and TRADE_RECORD share the
 * value "1".
 */
package cn.com.veldevo.utils;

public class DynamicConstant {
	// 分享 1 交易 2 行情
	public final static String SHARE_MARK_POSITION = "1";
	public final static String TRADE_RECORD = "1";
	public final static String DEFAULT = "0";
	public final static String STOCK_RECORD = "2";
}
