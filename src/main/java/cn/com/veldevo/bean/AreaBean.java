/*
 * Area record for a province or city, with id, parent id, level, type and sort kept as strings;
 * the no-argument constructor and setters let a JSON parser fill it, while level and sort have no
 * accessors.
 */
package cn.com.veldevo.bean;

/**
 * 地区（省、市），由fastjson从assets/citylist.json的"areaBeans"解析；type为"s"省、"c"市
 */
public class AreaBean {

	private String areaid;
	private String name;
	private String parentId;
	private String level;
	private String type;
	private String sort;

	public AreaBean() {
	}

	/**
	 * Arguments follow field order: id, name, parent id, level, type, sort.
	 */
	public AreaBean(String areaid, String name, String parentId, String level, String type, String sort) {
		this.areaid = areaid;
		this.name = name;
		this.parentId = parentId;
		this.level = level;
		this.type = type;
		this.sort = sort;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
