/*
 * Bean for a watch-list row in a DbUtils table: an integer id plus text fields for the stock's
 * code, name, picture, two change figures and a creation time.
 */
package cn.com.veldevo.bean;

/**
 * 自选股，存于DbUtils表中（id为主键，按stockCode查找）
 */
public class StockItem {

	/**
	 * Integer primary key; lookups go by stockCode instead of this value.
	 */
	private int id;
	private String stockCode;
	private String stockName;
	private String stockPic;
	private String stockupsNum;
	private String upsanddowns;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockPic() {
		return stockPic;
	}

	public void setStockPic(String stockPic) {
		this.stockPic = stockPic;
	}

	public String getStockupsNum() {
		return stockupsNum;
	}

	public void setStockupsNum(String stockupsNum) {
		this.stockupsNum = stockupsNum;
	}

	public String getUpsanddowns() {
		return upsanddowns;
	}

	public void setUpsanddowns(String upsanddowns) {
		this.upsanddowns = upsanddowns;
	}

	/**
	 * createTime has a setter but no getter, so it can be written into the bean but not read back
	 * through it.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
