/*
 * Name and code of one watch-list stock, set once in the constructor.
 */
package cn.com.veldevo.bean;

/**
 * 自选股列表的一项：名称与代码
 */
public class OptionalStock {

	private String name;
	private String code;

	public OptionalStock(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
