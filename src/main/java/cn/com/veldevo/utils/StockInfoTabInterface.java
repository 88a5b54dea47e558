/*
 * Callback for notifying that the current tab id has changed.
 */
package cn.com.veldevo.utils;

public interface StockInfoTabInterface {
    public void notifyChangeTab(String currentTabId); 
}
