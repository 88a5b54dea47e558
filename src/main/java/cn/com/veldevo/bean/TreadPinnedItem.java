/*
 * Describes one row of a sectioned stock list, where type tells a normal ITEM row (0) from a
 * SECTION header (1). The constructor fixes type, seven stock text values and a raw jsonStr, none
 * of which can change later. sectionPosition, listPosition and itemNums are public and settable so
 * list code can record where the row sits and an item count; nothing here computes them.
 */
package cn.com.veldevo.bean;

import java.io.Serializable;

public class TreadPinnedItem implements Serializable{
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    /**
     * Final and unchecked: any int passed in is kept, not just ITEM or SECTION.
     */
    public final int type;
    public int sectionPosition;
    public int listPosition;
    private final String stockName;
    private final String stockCode;
    private final String stockProfit;
    private final String stockNewpic;
    private final String stockCostpic;
    private final String stockPositions;
    private final String stockAvailable;
    /**
     * Raw string kept next to the separate stock fields; this class only returns it.
     */
    private final String jsonStr;
    /**
     * Public like the two position fields, so it can be written directly as well as through
     * setItemNums.
     */
    public int itemNums;
    public int getItemNums() {
		return itemNums;
	}

	public void setItemNums(int itemNums) {
		this.itemNums = itemNums;
	}

	public TreadPinnedItem(int type, String stockName, String stockCode, String stockProfit,
                           String stockNewpic, String stockCostpic, String stockPositions,
                           String stockAvailable, String jsonStr) {
        this.type = type;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.stockProfit = stockProfit;
        this.stockNewpic = stockNewpic;
        this.stockCostpic = stockCostpic;
        this.stockPositions = stockPositions;
        this.stockAvailable = stockAvailable;
        this.jsonStr = jsonStr;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getType() {
        return type;
    }

    /**
     * Static accessors for the two constants, returning 0 and 1.
     */
    public static int getItem() {
        return ITEM;
    }

    public static int getSection() {
        return SECTION;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockProfit() {
        return stockProfit;
    }

    public String getStockNewpic() {
        return stockNewpic;
    }

    public String getStockCostpic() {
        return stockCostpic;
    }

    public String getStockPositions() {
        return stockPositions;
    }

    public String getStockAvailable() {
        return stockAvailable;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
