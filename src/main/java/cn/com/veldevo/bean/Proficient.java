/*
 * Holder for one ranked user, tagged with ProficeintFragment's RankingType. The eight-argument
 * constructor fills every field except fansTotal and dynamicTotal, which stay null until their
 * setters run, and the empty constructor leaves all fields null and income 0. Apart from income,
 * the figures are kept as Strings, so callers format or parse them.
 */
package cn.com.veldevo.bean;

import cn.com.veldevo.activity.fragment.ProficeintFragment;

public class Proficient {

	private String id;
	
	private String name;

	private String potraitUrl;
	
	/**
	 * Kept as text, so comparing two values as Strings puts "10" before "9".
	 */
	private String sort;

	/**
	 * The only numeric figure here, an int that defaults to 0.
	 */
	private int income;
	
	private String proficientRate;

	private String tradeCount;
	
	private ProficeintFragment.RankingType rankingType;

	private String fansTotal;

	private String dynamicTotal;

	public Proficient(){
		
	}
	
	/**
	 * Assignment order differs from parameter order, but each argument lands in its same-named
	 * field, and tradeCount is the seventh argument.
	 */
	public Proficient( String id, String name, String potraitUrl, String sort, int income,
	                   String proficientRate, String tradeCount,
			ProficeintFragment.RankingType rankingType) {

		super();
		this.id = id;
		this.name = name;
		this.potraitUrl = potraitUrl;
		this.sort = sort;
		this.income = income;
		this.proficientRate = proficientRate;
		this.rankingType = rankingType;
		this.tradeCount=tradeCount;
	}

	
	
	public String getTradeCount() {
		return tradeCount;
	}



	public void setTradeCount(String tradeCount) {
		this.tradeCount = tradeCount;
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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}



	public int getIncome() {
		return income;
	}



	public void setIncome(int income) {
		this.income = income;
	}



	public String getProficientRate() {
		return proficientRate;
	}

	public void setProficientRate(String proficientRate) {
		this.proficientRate = proficientRate;
	}

	public ProficeintFragment.RankingType getRankingType() {
		return rankingType;
	}

	public void setRankingType(ProficeintFragment.RankingType rankingType) {
		this.rankingType = rankingType;
	}

	public String getPotraitUrl() {
		return potraitUrl;
	}

	public void setPotraitUrl(String potraitUrl) {
		this.potraitUrl = potraitUrl;
	}

	public String getFansTotal() {
		return fansTotal;
	}

	public void setFansTotal(String fansTotal) {
		this.fansTotal = fansTotal;
	}

	public String getDynamicTotal() {
		return dynamicTotal;
	}

	public void setDynamicTotal(String dynamicTotal) {
		this.dynamicTotal = dynamicTotal;
	}
	
	
}
