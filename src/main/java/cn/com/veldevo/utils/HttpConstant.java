package cn.com.veldevo.utils;

/**
 * Integer request codes numbered 0 to 45 with no gaps or repeats. A new request should take 46 so
 * no two codes collide. TRADE_RECORD here is 19 and has nothing to do with
 * DynamicConstant.TRADE_RECORD.
 */
public class HttpConstant {
	/** method=getCheckCode&distinct=123456&phoneNum= **/
	public static final int VERIFICATIONCODE = 0;
	/** method =checkCode&verCode=233409&distinct=201409071455404492&phoneNum= **/
	public static final int CHECK_VERIFICATIONCODE = 1;
	/** method=hq3987&zsdm=zs_000001&fsType=1 **/
	public static final int MARKET_COMPOSITEINDEX = 2;
	/** method=hq3988&startIndex=6&endIndex=6&sort=1_2 start:结束行 end：结束 sort=1: 涨幅 2:降序 **/
	public static final int MARKET_TOP_UP = 3;
	// 3表示涨幅排行
	// 4表示跌幅排行
	/**
	 * 指数涨跌分布 method=hq3991&buySaleCount=20&zsdm=zs_000001
	 * 
	 * 统计
	 */
	public static final int MARKET_TOP_DOW = 4;
	/**
	 * 获取商务界新闻_列表清单 method=news0106&newstypeid=6&startid=1&endid=10
	 * newstypeid固定6就ok
	 * 
	 * 资讯
	 */
	public static final int STOCK_UPDOW = 5;
	/**
	 * 获取商务界新闻_相映新闻列表 method=news0107&newsid=597333
	 */
	public static final int NEWS_INFO = 6;
	/**
	 * 获取商务界新闻_添加、取消收藏 method=news0108&newsid=597333&userid=图号
	 * &isfavourite=true method=news0108&newsid=597333&userid=图号&isfavourite=false
	 * isfavourite=true&false true：添加 false：取消
	 */
	public static final int NEWS_FAVORITES = 7;
	/**
	 * 获取商务界新闻_分享用户/listAllFenXiangUser method=news0109&newsid=597335
	 */
	public static final int NEWS_SHARE = 8;

	/** 提交分享观点 **/
	public static final int DYNAMIC_OPINION = 9;
	/** 个人直播 **/
	public static final int DYNAMIC_TREADE = 10;
	/** 个人观点对应的是直播 **/
	public static final int DYNAMIC_NEWS = 11;
	/** 个人或观点或直播对应的是关注 **/
	public static final int DYNAMIC_FOLLOW = 12;
	/** 注册验证码获取 **/
	public static final int REGISTER_CODE = 13;
	/** 忘记密码 **/
	public static final int FORFET_CODE = 14;
	/** 获取可买多少股 **/
	public static final int TRADE_MAX = 15;
	/** 买入卖出 **/
	public static final int TRADE_BUY_SELL = 16;
	/** 排行榜 最大收益 **/
	public static final int TRADELIST_TOP = 17;
	/** 排行榜 **/
	public static final int TRADELIST = 18;
	/** 交易 行情记录 :分享|还是普通记录 method buy_sell **/
	public static final int TRADE_RECORD = 19;
	/** 获取 我的信息 根据UserId **/
	public static final int USER_INFO = 20;
	/** 获取 我的观点 根据UserId **/
	public static final int USER_OPINION = 21;
	/** 获取 我的交易 根据UserId **/
	public static final int STOCK_TRADE = 22;
	/** 获取 该股票的记录 根据stockId **/
	public static final int STOCK_OPINION = 23;
	/**
	 * Value 24 keeps the sequence unbroken between STOCK_OPINION and STOCK_MASTER.
	 */
	public static final int STOCK_NEWS = 24;
	/** 获取股票买主卖主 前50条 **/
	public static final int STOCK_MASTER = 25;
	/** 获取粉丝 **/
	public static final int USER_FANS = 26;
	/** 获取新闻列表 **/
	public static final int NEWS_LIST = 27;
	/** 获取用户的排行 **/
	public static final int USER_TOP = 28;
	/** 获取私信 **/
	public static final int PRIVATE_ME = 29;
	/** 获取跟单 **/
	public static final int PUSHTRADE = 30;
	/** 阅读信息 **/
	public static final int READMESSAGE = 31;
	/** 清算 **/
	public static final int CLEARSUM = 32;
	/** 开户 **/
	public static final int OPENACCOUNT = 33;
	/** 获取用户资金 **/
	public static final int ACTUALASSETSC = 34;
	/** 股票组 **/
	public static final int ACTUALSTOCK = 35;
	/** 进度 **/
	public static final int ACTUALBARGAININFO = 36;
	/** matchList比赛列表 **/
	public static final int MATCHLIST = 37;
	/** 比赛排行自己的 **/
	public static final int MATCHSELFLIST = 38;
	/** 比赛报名 **/
	public static final int MATCHJOIN = 39;
	/** 是否报名 **/
	public static final int MATCHISJOIN = 40;
	/** 比赛全部排行 **/
	public static final int MATCHALLRANKING = 41;
	/** 最大交易记录 **/
	public static final int MAXTRADENUM = 42;
	/** 解除绑定 **/
	public static final int UNBINDING = 43;
	/** 绑定 **/
	public static final int BINDING = 44;
	/** 推荐人信息 **/
	public static final int RECOMMEND = 45;
}
