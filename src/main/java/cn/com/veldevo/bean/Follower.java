/*
 * Mutable holder for one user entry: id, name and potrait come from the three-argument constructor
 * or from setters, while the followed flag and integer profit change only through their setters.
 */
package cn.com.veldevo.bean;

public class Follower {

	/**
	 * 粉丝的id
	 */
	private String id;
	
	/**
	 * 粉丝的名字
	 */
	private String name;
	
	/**
	 * 粉丝头像
	 */
	private String potrait;
	
	/**
	 * Neither constructor sets this, so it reads false until setFollowed(true) is called.
	 */
	private boolean isFollowed;
	
	private int profit;

	public Follower(){}
	
	/**
	 * Leaves isFollowed false and profit 0.
	 */
	public Follower(String id, String name, String potrait) {
		super();
		this.id = id;
		this.name = name;
		this.potrait = potrait;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPotrait() {
		return potrait;
	}

	public void setPotrait(String potrait) {
		this.potrait = potrait;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public int getProfit() {
		return profit;
	}

	public void setProfit(int profit) {
		this.profit = profit;
	}
	
	
}
