/*
 * Read-only system message holding a name, time and text, exposed through getters only.
 */
package cn.com.veldevo.bean;

/**
 * 系统消息
 */
public class SystemMessage {

	private String name;
	private String time;
	private String content;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
