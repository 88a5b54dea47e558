/*
 * Stand-in backend, one area of it: quotes, K-lines, rankings, plates, followed stocks, stock search.
 * Quotes are computed from data/stocks.json: per stock or index the closes of the past trading days ("days") and
 * today's price every 30 minutes from 09:30 to 15:00 ("today", 9 points); the current price is the last of them.
 */
package cn.com.veldevo.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.com.veldevo.server.StubServer.Request;
import cn.com.veldevo.server.StubServer.User;

public class MarketApi {

	/** One stock or index of the seed, with its price series. */
	static class Stock {
		String code;
		String name;
		boolean index;
		List<String> plates = new ArrayList<String>();
		long vol;
		double[] days;
		double[] today;
	}

	private final StubServer mServer;
	private final Map<String, Stock> mStocks = new LinkedHashMap<String, Stock>();
	private final JSONArray mPlates;
	/** userId → followed stock codes, in the order followed. */
	private final Map<Integer, List<String>> mFollows = new ConcurrentHashMap<Integer, List<String>>();
	/**
	 * search_list answers by searchType: "stock" here; other areas put their own type (e.g. "user") into this map.
	 */
	public final Map<String, StubServer.Route> searchTypes = new ConcurrentHashMap<String, StubServer.Route>();

	public MarketApi(StubServer server) throws java.io.IOException {
		mServer = server;
		JSONObject seed = server.readObject("stocks.json");
		mPlates = seed.getJSONArray("plates");
		for (String list : new String[] { "stocks", "indexes" }) {
			for (Object o : seed.getJSONArray(list)) {
				JSONObject j = (JSONObject) o;
				Stock s = new Stock();
				s.code = j.getString("code");
				s.name = j.getString("name");
				s.index = list.equals("indexes");
				if (j.containsKey("plates")) {
					s.plates = j.getJSONArray("plates").toJavaList(String.class);
				}
				s.vol = j.getLongValue("vol");
				s.days = j.getJSONArray("days").toJavaObject(double[].class);
				s.today = j.getJSONArray("today").toJavaObject(double[].class);
				mStocks.put(s.code, s);
			}
		}
		server.route("/quote/stock/getList.action", r -> quotes(r.get("stockCode", "")));
		server.route("/quote/stock/getKline.action", r -> kline(r));
		server.route("/quote/kline.action", r -> "bj".equals(r.get("klineType")) ? quoteDetail(r) : kline(r));
		server.route("/quote/market_multiOrderList.action", r -> quotes(r.get("code", "")));
		server.route("/quote/market_rankList.action", r -> rankList(r));
		server.route("/veldevo/stock_list.action", r -> stockList(r));
		server.route("/veldevo/stock_plate_list.action", r -> plateList(r));
		server.route("/veldevo/stock_follow_list.action", r -> followList(r));
		server.route("/veldevo/stock_addFollow.action", r -> follow(r, true));
		server.route("/veldevo/stock_canclefollow.action", r -> follow(r, false));
		server.route("/veldevo/search_list.action", r -> {
			StubServer.Route type = searchTypes.get(r.get("searchType", "stock"));
			return type == null ? null : type.handle(r);
		});
		searchTypes.put("stock", r -> searchStocks(r));
		server.route("/recommend/stocks/rankings/experts", r -> experts(r));
	}

	// ---- for other areas

	/** The current price of a stock (or index), 0 for an unknown code. */
	public synchronized double price(String stockCode) {
		Stock s = mStocks.get(stockCode);
		return s == null ? 0 : last(s.today);
	}

	/** The name of a stock (or index), null for an unknown code. */
	public String name(String stockCode) {
		Stock s = mStocks.get(stockCode);
		return s == null ? null : s.name;
	}

	/** The codes a user follows (tests and other areas read it). */
	public List<String> follows(int userId) {
		return mFollows.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<String>()));
	}

	// ---- quotes

	/** {"RESULT":[quote…]} for a comma list of codes, in the order asked; unknown codes are left out. */
	private String quotes(String codes) {
		JSONArray list = new JSONArray();
		for (String code : codes.split(",")) {
			Stock s = mStocks.get(code.trim());
			if (s != null) {
				list.add(quote(s));
			}
		}
		return result(list);
	}

	/** One quote: bj (with the day's figures) and tick blocks, change in points and percent. */
	private JSONObject quote(Stock s) {
		double[] m = minutes(s);
		JSONObject day = dayFigures(s, m);
		JSONObject bj = block(s);
		bj.put("RESULT", day);
		JSONObject tick = block(s);
		JSONObject now = new JSONObject(true);
		now.put("close", last(s.today));
		tick.put("RESULT", now);
		if (s.index) {
			tick.put("INDEX_CODE", s.code);
			tick.put("INDEX_NAME", s.name);
		}
		JSONObject q = new JSONObject(true);
		q.put("bj", bj);
		q.put("tick", tick);
		q.put("ups_num", round(last(s.today) - last(s.days)));
		q.put("ups_per", upsPer(s));
		return q;
	}

	/** Today's close, open, previous close, high and low from the intraday prices m. */
	private JSONObject dayFigures(Stock s, double[] m) {
		JSONObject day = new JSONObject(true);
		day.put("close", last(s.today));
		day.put("open", s.today[0]);
		day.put("prev", last(s.days));
		day.put("high", max(m, 0, m.length));
		day.put("low", min(m, 0, m.length));
		return day;
	}

	private static JSONObject block(Stock s) {
		JSONObject b = new JSONObject(true);
		b.put("STOCK_CODE", s.code);
		b.put("STOCK_NAME", s.name);
		return b;
	}

	/** The kline path with klineType=bj: today's figures, total volume (lots) and amount (万). */
	private String quoteDetail(Request r) {
		Stock s = mStocks.get(r.get("stockCode", ""));
		if (s == null) {
			return StubServer.fail("无此股票").toJSONString();
		}
		double[] m = minutes(s);
		int[] v = volumes(s, m);
		long totalVol = 0;
		double amount = 0;
		for (int i = 0; i < m.length; i++) {
			totalVol += v[i];
			amount += v[i] * 100.0 * m[i];
		}
		JSONObject day = dayFigures(s, m);
		day.put("total_vol", totalVol);
		day.put("total_amount", round(amount / 10000));
		JSONObject reply = new JSONObject(true);
		reply.put("RESULT", day);
		reply.put("MSG", "查询成功");
		return reply.toJSONString();
	}

	/** Chart series: fs (every minute of today), 5min, day, week, month candles; the last num of a K-line. */
	private String kline(Request r) {
		Stock s = mStocks.get(r.get("stockCode", ""));
		String type = r.get("klineType", "fs");
		if (s == null) {
			return result(new JSONArray());
		}
		double[] m = minutes(s);
		int[] v = volumes(s, m);
		JSONArray list = new JSONArray();
		if (type.equals("fs")) {
			for (int i = 0; i < m.length; i++) {
				JSONObject p = point(today(), minuteTime(i));
				p.put("close", m[i]);
				p.put("vol", v[i]);
				list.add(p);
			}
			return result(list);
		}
		if (type.equals("5min")) {
			for (int i = 0; i + 5 < m.length; i += 5) {
				int vol = 0;
				for (int k = i + 1; k <= i + 5; k++) {
					vol += v[k];
				}
				list.add(candle(today(), minuteTime(i + 5), m[i], m[i + 5], max(m, i, i + 6), min(m, i, i + 6), vol));
			}
		} else {
			List<JSONObject> days = dayCandles(s, m, v);
			if (type.equals("day")) {
				list.addAll(days);
			} else {
				// week: by calendar week; month: by calendar month
				Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
				for (JSONObject d : days) {
					LocalDate date = LocalDate.parse(d.getString("date"), DateTimeFormatter.BASIC_ISO_DATE);
					String key = type.equals("week") ? date.get(WeekFields.ISO.weekBasedYear()) + "-" + date.get(WeekFields.ISO.weekOfWeekBasedYear())
							: d.getString("date").substring(0, 6);
					groups.computeIfAbsent(key, k -> new ArrayList<JSONObject>()).add(d);
				}
				for (List<JSONObject> g : groups.values()) {
					double high = 0, low = Double.MAX_VALUE;
					int vol = 0;
					for (JSONObject d : g) {
						high = Math.max(high, d.getDoubleValue("high"));
						low = Math.min(low, d.getDoubleValue("low"));
						vol += d.getIntValue("vol");
					}
					JSONObject end = g.get(g.size() - 1);
					list.add(candle(end.getString("date"), "1500", g.get(0).getDoubleValue("open"),
							end.getDoubleValue("close"), high, low, vol));
				}
			}
		}
		int num = r.getInt("num", list.size());
		return result(new JSONArray(list.subList(Math.max(0, list.size() - num), list.size())));
	}

	/** The past days' candles (each opening at the close before) and today's. */
	private List<JSONObject> dayCandles(Stock s, double[] m, int[] v) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		List<LocalDate> dates = tradingDays(s.days.length + 1);
		for (int k = 0; k < s.days.length; k++) {
			double open = s.days[Math.max(0, k - 1)], close = s.days[k];
			int vol = (int) (s.vol * (1 + 10 * Math.abs(close - open) / open));
			list.add(candle(dates.get(k).format(DateTimeFormatter.BASIC_ISO_DATE), "1500", open, close,
					round(Math.max(open, close) * 1.005), round(Math.min(open, close) * 0.995), vol));
		}
		int vol = 0;
		for (int x : v) {
			vol += x;
		}
		list.add(candle(today(), "1500", s.today[0], last(s.today), max(m, 0, m.length), min(m, 0, m.length), vol));
		return list;
	}

	private static JSONObject point(String date, String time) {
		JSONObject p = new JSONObject(true);
		p.put("date", date);
		p.put("time", time);
		return p;
	}

	private static JSONObject candle(String date, String time, double open, double close, double high, double low, int vol) {
		JSONObject c = point(date, time);
		c.put("open", open);
		c.put("high", high);
		c.put("low", low);
		c.put("close", close);
		c.put("vol", vol);
		return c;
	}

	/** Today's price each minute, 241 points from 09:30, drawn straight between the 30-minute points. */
	private static double[] minutes(Stock s) {
		double[] m = new double[241];
		for (int i = 0; i < m.length; i++) {
			int seg = Math.min(i / 30, s.today.length - 2);
			m[i] = round(s.today[seg] + (s.today[seg + 1] - s.today[seg]) * (i - seg * 30) / 30.0);
		}
		return m;
	}

	/** Lots traded each minute: the day's base volume spread evenly, more where the price moves. */
	private static int[] volumes(Stock s, double[] m) {
		int[] v = new int[m.length];
		for (int i = 0; i < m.length; i++) {
			double move = i == 0 ? 0 : Math.abs(m[i] - m[i - 1]) / m[i - 1];
			v[i] = (int) (s.vol / m.length * (1 + 100 * move));
		}
		return v;
	}

	/** HHmm of minute i of the trading day: 09:30-11:30, then 13:01-15:00. */
	private static String minuteTime(int i) {
		int t = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
		return String.format("%02d%02d", t / 60, t % 60);
	}

	private static String today() {
		return tradingDays(1).get(0).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The last n weekdays up to today, oldest first. */
	private static List<LocalDate> tradingDays(int n) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		LocalDate d = LocalDate.now();
		while (days.size() < n) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(0, d);
			}
			d = d.minusDays(1);
		}
		return days;
	}

	/** num stocks by change percent: order=DESC the biggest rise first, any other order the biggest fall first. */
	private String rankList(Request r) {
		List<Stock> list = stocks();
		boolean desc = "DESC".equalsIgnoreCase(r.get("order", "DESC"));
		list.sort((a, b) -> desc ? Double.compare(upsPer(b), upsPer(a)) : Double.compare(upsPer(a), upsPer(b)));
		JSONArray rows = new JSONArray();
		for (Stock s : list.subList(0, Math.min(r.getInt("num", 10), list.size()))) {
			rows.add(quote(s));
		}
		return result(rows);
	}

	// ---- plates

	/** The plates of one type: 0 industry, 1 concept, 2 regional. */
	private String plateList(Request r) {
		JSONArray list = new JSONArray();
		for (Object o : mPlates) {
			JSONObject p = (JSONObject) o;
			if (p.getString("type").equals(r.get("type", "0"))) {
				JSONObject c = new JSONObject(true);
				c.put("categoryName", p.getString("name"));
				c.put("categoryCode", p.getString("code"));
				list.add(c);
			}
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("categoryList", list);
		return reply.toJSONString();
	}

	/** The stocks of one plate (stockCategoryCode). */
	private String stockList(Request r) {
		JSONArray list = new JSONArray();
		for (Stock s : stocks()) {
			if (s.plates.contains(r.get("stockCategoryCode", ""))) {
				list.add(quote(s));
			}
		}
		return result(list);
	}

	// ---- followed stocks

	/** The stocks that userId (or else the Token's user) follows. */
	private String followList(Request r) {
		User user = r.get("userId", "").matches("\\d+") ? mServer.user(r.getInt("userId", 0)) : mServer.userOf(r);
		if (user == null) {
			return StubServer.fail("请先登录").toJSONString();
		}
		JSONArray list = new JSONArray();
		for (String code : new ArrayList<String>(follows(user.id))) {
			JSONObject item = new JSONObject(true);
			item.put("stockCode", code);
			item.put("stockName", name(code));
			list.add(item);
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("list", list);
		return reply.toJSONString();
	}

	private String follow(Request r, boolean add) {
		User user = mServer.userOf(r);
		String code = r.get("stockCode", "");
		if (user == null) {
			return StubServer.fail("请先登录").toJSONString();
		}
		if (!mStocks.containsKey(code)) {
			return StubServer.fail("无此股票").toJSONString();
		}
		List<String> follows = follows(user.id);
		synchronized (follows) {
			if (add) {
				if (!follows.contains(code)) {
					follows.add(code);
				}
				return StubServer.ok("关注成功").toJSONString();
			}
			return follows.remove(code) ? StubServer.ok("取消关注成功").toJSONString()
					: StubServer.fail("未关注该股票").toJSONString();
		}
	}

	// ---- search and experts

	/** Stocks whose code or name holds the keywords, num at most; nothing for empty keywords. */
	private String searchStocks(Request r) {
		String key = r.get("keywords", "").trim();
		JSONArray list = new JSONArray();
		for (Stock s : stocks()) {
			if (!key.equals("") && list.size() < r.getInt("num", 10) && (s.code.contains(key) || s.name.contains(key))) {
				JSONObject item = new JSONObject(true);
				item.put("name", s.name);
				item.put("code", s.code);
				list.add(item);
			}
		}
		return result(list);
	}

	/** The users who traded the stock (stkcodes), by their account's profit, limit at most. */
	private String experts(Request r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (User u : new ArrayList<User>(mServer.users)) {
			int trades = 0;
			for (TradeApi.Order order : mServer.trade.orders(u.id)) {
				trades += order.code.equals(r.get("stkcodes", "")) ? 1 : 0;
			}
			if (trades > 0) {
				TradeApi.Summary summary = mServer.trade.summary(u.id);
				JSONObject a = new JSONObject(true);
				a.put("id", u.id);
				a.put("nickname", u.userName);
				a.put("avatarUrl", String.valueOf(u.portrait));
				a.put("tradeCount", trades);
				JSONObject totally = new JSONObject(true);
				totally.put("profit", (int) summary.profit);
				totally.put("profitRate", summary.profitRate);
				a.put("totally", totally);
				list.add(a);
			}
		}
		list.sort((a, b) -> Integer.compare(b.getJSONObject("totally").getIntValue("profit"), a.getJSONObject("totally").getIntValue("profit")));
		JSONObject reply = StubServer.ok("成功");
		reply.getJSONObject("result").put("accounts", new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(list.size(), r.getInt("limit", 30))))));
		return reply.toJSONString();
	}

	// ---- helpers

	private List<Stock> stocks() {
		List<Stock> list = new ArrayList<Stock>();
		for (Stock s : mStocks.values()) {
			if (!s.index) {
				list.add(s);
			}
		}
		return list;
	}

	private static double upsPer(Stock s) {
		return round((last(s.today) - last(s.days)) * 100 / last(s.days));
	}

	private static String result(JSONArray list) {
		JSONObject reply = new JSONObject(true);
		reply.put("RESULT", list);
		return reply.toJSONString();
	}

	private static double last(double[] a) {
		return a[a.length - 1];
	}

	private static double max(double[] a, int from, int to) {
		double x = a[from];
		for (int i = from; i < to; i++) {
			x = Math.max(x, a[i]);
		}
		return x;
	}

	private static double min(double[] a, int from, int to) {
		double x = a[from];
		for (int i = from; i < to; i++) {
			x = Math.min(x, a[i]);
		}
		return x;
	}

	static double round(double x) {
		return Math.round(x * 100) / 100.0;
	}
}
