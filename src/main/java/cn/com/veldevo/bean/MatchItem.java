/*
 * Competition entry filled through setters: id, name, logo, organiser nickname and portrait,
 * description, a count and three times. Underscore names carry into the accessors, e.g.
 * setCompetition_id, so the bean property is competition_id.
 */
package cn.com.veldevo.bean;

/**
 * 比赛列表的一项，由比赛接口的JSON填充
 */
public class MatchItem {

	private String competition_id;
	private String competition_name;
	private String competition_logo;
	private String nickname;
	private String portrait;
	private String description;
	/**
	 * Plain int, 0 unless set.
	 */
	private int number;
	/**
	 * Creation time has a setter but no getter; start and end times below have both.
	 */
	private String create_time;
	/**
	 * Times are kept as the raw strings given, with no parsing.
	 */
	private String start_time;
	private String end_time;

	public String getCompetition_id() {
		return competition_id;
	}

	public void setCompetition_id(String competition_id) {
		this.competition_id = competition_id;
	}

	public String getCompetition_name() {
		return competition_name;
	}

	public void setCompetition_name(String competition_name) {
		this.competition_name = competition_name;
	}

	public String getCompetition_logo() {
		return competition_logo;
	}

	public void setCompetition_logo(String competition_logo) {
		this.competition_logo = competition_logo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
