package cn.com.veldevo.constants;

/**
 * 页面常量
 */

public class HomeConstant {

    /**
     * 股票
     */
    public static final int  stockFragment=0;

    /**
     * 动态
     */
    public static final int dynamicFragment=1;

    /**
     * 行情：
     */
    public static final int marketFragment=2;

    /**
     * 高手
     */
    public static final int proficeintFragment=3;

    /**
     * 赛事
     */
    public static final int matchFragment=4;


}
