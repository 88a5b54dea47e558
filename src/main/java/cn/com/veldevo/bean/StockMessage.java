/*
 * Read-only stock alert holding the stock's name and code, a time and text, exposed through
 * getters only.
 */
package cn.com.veldevo.bean;

/**
 * 股票提醒消息
 */
public class StockMessage {

	private String name;
	private String code;
	private String time;
	private String content;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
