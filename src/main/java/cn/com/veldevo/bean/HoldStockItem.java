package cn.com.veldevo.bean;

/**
 * 账户持仓的一项
 */
public class HoldStockItem {
}
