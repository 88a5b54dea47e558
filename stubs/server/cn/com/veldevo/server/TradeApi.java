/*
 * Stand-in backend, one area of it: simulated trading in the RSA envelope, the broker pages and actions.
 * Each user has a simulated account (cash, holdings, filled orders) on the trade interface, and may have a second one
 * at the broker (中山), opened or bound through the broker's pages. Orders fill at once at the current price
 * (MarketApi), while the market is open.
 */
package cn.com.veldevo.server;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TradeApi {

	/** A filled order. type is "buy" or "sell"; time is yyyyMMddHHmmss; cost (sells) is the average cost sold at. */
	public static class Order {
		public String code;
		public String name;
		public String type;
		public double price;
		public int quantity;
		public String time;
		public double cost;
		/** Cash after the order. */
		public double balance;
	}

	/** A held stock: quantity, average cost per share and the current price. */
	public static class Holding {
		public String code;
		public String name;
		public int quantity;
		public double cost;
		public double price;
	}

	/**
	 * An account at current prices: cash, holdings, totalAssets = cash + market value, profit = totalAssets - starting
	 * cash, profitRate = profit / starting cash in percent (3.5 = 3.5%), floatProfit = what the holdings gain over cost.
	 */
	public static class Summary {
		public double cash;
		public List<Holding> holdings = new ArrayList<Holding>();
		public double totalAssets;
		public double profit;
		public double profitRate;
		public double floatProfit;
	}

	static class Account {
		double startCash;
		double cash;
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<Order> orders = new ArrayList<Order>();
		/** Broker account only: the bound ID number and the bank transfers. */
		String idNo;
		final List<String> transfers = new ArrayList<String>();
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** What the server's clock says; trading hours follow it (tests set a fixed clock). */
	public volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

	private final StubServer mServer;
	private final double mStartCash;
	private final Map<Integer, Account> mAccounts = new HashMap<Integer, Account>();
	/** Broker (中山) accounts by custno, made by the open-account and bind pages. */
	private final Map<Integer, Account> mBroker = new HashMap<Integer, Account>();

	public TradeApi(StubServer server) throws IOException {
		mServer = server;
		JSONObject seed = server.readObject("accounts.json");
		mStartCash = seed.getDoubleValue("startCash");
		for (Object o : seed.getJSONArray("accounts")) {
			JSONObject a = (JSONObject) o;
			Account account = account(mAccounts, a.getIntValue("userId"));
			if (a.containsKey("cash")) {
				account.startCash = account.cash = a.getDoubleValue("cash");
			}
			for (Object p : a.getJSONArray("orders")) {
				JSONObject order = (JSONObject) p;
				fill(account, order.getString("code"), "buy".equals(order.getString("type")), order.getIntValue("quantity"),
						order.getDoubleValue("price"), order.getString("time"));
			}
		}
		server.route("/trade/interface.action", r -> tradeInterface(r));
		server.route("/veldevo/user/queryUserBindBroker.action", r -> bindStatus(r));
		server.route("/broker/trade!getAssetsInfo.action", r -> brokerAssets(r));
		server.route("/broker/trade!getStockInfo.action", r -> brokerStocks(r));
		server.route("/broker/trade!getBuyMax.action", r -> brokerBuyMax(r));
		for (String page : new String[] { "openAccount", "bingAccount", "bankSecuritiesTransfer", "cancellation", "bottom", "buy", "sell" }) {
			server.route("/broker/" + page + ".html", r -> brokerPage(page, r));
		}
		server.routePrefix("/broker/return.html", r -> html("完成", "<p>操作已完成</p>"));
	}

	// ---- what other areas read

	/** The user's filled orders, oldest first. */
	public synchronized List<Order> orders(int userId) {
		return new ArrayList<Order>(account(mAccounts, userId).orders);
	}

	/** The user's account at the current prices. */
	public synchronized Summary summary(int userId) {
		return summary(account(mAccounts, userId));
	}

	/** Trading hours of the exchange: weekdays 9:30-11:30 and 13:00-15:00. */
	public boolean isOpen() {
		// Only Saturdays and Sundays count as closed, so a weekday public holiday counts as a
		// trading day in this stub, while the exchange itself is closed on those holidays.
		LocalDateTime now = LocalDateTime.now(clock);
		LocalTime t = now.toLocalTime();
		boolean weekday = now.getDayOfWeek() != DayOfWeek.SATURDAY && now.getDayOfWeek() != DayOfWeek.SUNDAY;
		return weekday && (!t.isBefore(LocalTime.of(9, 30)) && t.isBefore(LocalTime.of(11, 30))
				|| !t.isBefore(LocalTime.of(13, 0)) && t.isBefore(LocalTime.of(15, 0)));
	}

	// ---- the trade interface (method + RSA data)

	private synchronized Object tradeInterface(StubServer.Request r) throws Exception {
		JSONObject in = mServer.envelope.open(r);
		String method = r.get("method", "");
		if (in == null || in.getString("userId") == null) {
			return StubServer.fail("参数错误");
		}
		Account account = account(mAccounts, in.getIntValue("userId"));
		String code = in.getString("stkCode");
		JSONObject out = StubServer.ok("成功");
		switch (method) {
		case "selectAssets":
			Summary s = summary(account);
			JSONObject user = new JSONObject(true);
			user.put("fund", s.totalAssets);
			user.put("fund_bal", s.cash);
			user.put("profit_percent", s.profitRate);
			user.put("all_profit", s.profit);
			user.put("float_profit_loss", s.floatProfit);
			out.put("user", user);
			break;
		case "selectStockList":
			JSONArray details = new JSONArray();
			for (Holding h : summary(account).holdings) {
				JSONObject d = new JSONObject(true);
				d.put("stock_id", h.code);
				d.put("stock_name", h.name);
				d.put("temp_stock_name", URLEncoder.encode(h.name, "UTF-8"));
				d.put("quantity", h.quantity);
				// Every held share is reported as available to sell in this stub, including shares
				// bought the same day; under the exchange's T+1 rule, shares bought today can't be
				// sold until the next trading day.
				d.put("quantity_available", h.quantity);
				d.put("cost_price", h.cost);
				d.put("present_price", h.price);
				d.put("price", h.price);
				d.put("market_value", money(h.price * h.quantity));
				d.put("float_profit_loss", money((h.price - h.cost) * h.quantity));
				details.add(d);
			}
			out.put("stock_details", details);
			break;
		case "selectBuyNumber":
		case "selectSellNumber":
			if (!isOpen()) {
				return mServer.envelope.seal(StubServer.result(99, "询价休盘中"));
			}
			Double price = price(code);
			if (price == null) {
				return mServer.envelope.seal(StubServer.fail("股票不存在"));
			}
			out.put("stock_price", price);
			out.put("assets", money(account.cash));
			out.put("max_buy", maxBuy(account.cash, price));
			Holding held = account.holdings.get(code);
			out.put("max_sell", held == null ? 0 : held.quantity);
			break;
		case "buyStock":
		case "sellStock":
			out = order(account, code, method.equals("buyStock"), in.getIntValue("stockNum"));
			break;
		case "selectTradeRecord":
			JSONArray transactions = new JSONArray();
			for (Order o : account.orders) {
				JSONObject t = new JSONObject(true);
				t.put("stkname", URLEncoder.encode(o.name, "UTF-8"));
				t.put("stkcode", o.code);
				t.put("time", o.time);
				t.put("type", o.type.equals("buy") ? 0 : 1);
				t.put("quantity", o.quantity);
				t.put("price", o.price);
				t.put("amount", money(o.price * o.quantity));
				t.put("balance", o.balance);
				if (o.type.equals("sell")) {
					t.put("stock_cost_price", o.cost);
					t.put("profit", money((o.price - o.cost) * o.quantity));
				}
				transactions.add(0, t);
			}
			out.getJSONObject("result").put("transactions", transactions);
			break;
		default:
			return StubServer.fail("未知方法 " + method);
		}
		return mServer.envelope.seal(out);
	}

	/** Places an order at the current price: refused when the market is closed, beyond the funds or the holding. */
	private JSONObject order(Account account, String code, boolean buy, int quantity) {
		Double price = price(code);
		if (!isOpen()) {
			return StubServer.result(99, "询价休盘中");
		} else if (price == null) {
			return StubServer.fail("股票不存在");
		} else if (quantity <= 0 || buy && quantity % 100 != 0) {
			return StubServer.fail("委托数量须为100股的整数倍");
		} else if (buy && price * quantity > account.cash) {
			return StubServer.fail("可用资金不足");
		} else if (!buy && (account.holdings.get(code) == null || account.holdings.get(code).quantity < quantity)) {
			return StubServer.fail("可卖数量不足");
		}
		// The order fills in full at once at the current price in this stub; on an exchange, an
		// order fills only as it is matched against opposite orders and can stay partly or wholly
		// unfilled.
		fill(account, code, buy, quantity, price, LocalDateTime.now(clock).format(TIME));
		return StubServer.ok((buy ? "买入" : "卖出") + name(code) + quantity + "股，成交价" + price);
	}

	/** Moves cash and the holding by one filled order and records it. */
	private void fill(Account account, String code, boolean buy, int quantity, double price, String time) {
		Holding h = account.holdings.get(code);
		if (h == null) {
			h = new Holding();
			h.code = code;
			h.name = name(code);
			account.holdings.put(code, h);
		}
		Order o = new Order();
		o.code = code;
		o.name = h.name;
		o.type = buy ? "buy" : "sell";
		o.price = price;
		o.quantity = quantity;
		o.time = time;
		o.cost = h.cost;
		if (buy) {
			h.cost = money((h.cost * h.quantity + price * quantity) / (h.quantity + quantity));
			h.quantity += quantity;
			account.cash = money(account.cash - price * quantity);
		} else {
			h.quantity -= quantity;
			account.cash = money(account.cash + price * quantity);
			if (h.quantity == 0) {
				account.holdings.remove(code);
			}
		}
		o.balance = account.cash;
		account.orders.add(o);
	}

	private Summary summary(Account account) {
		Summary s = new Summary();
		s.cash = account.cash;
		double value = 0;
		for (Holding held : account.holdings.values()) {
			Holding h = new Holding();
			h.code = held.code;
			h.name = held.name;
			h.quantity = held.quantity;
			h.cost = held.cost;
			h.price = price(held.code);
			s.holdings.add(h);
			value += h.price * h.quantity;
			s.floatProfit += (h.price - h.cost) * h.quantity;
		}
		s.totalAssets = money(account.cash + value);
		s.profit = money(s.totalAssets - account.startCash);
		s.profitRate = money(s.profit * 100 / account.startCash);
		s.floatProfit = money(s.floatProfit);
		return s;
	}

	private Account account(Map<Integer, Account> accounts, int id) {
		Account a = accounts.get(id);
		if (a == null) {
			a = new Account();
			a.startCash = a.cash = mStartCash;
			accounts.put(id, a);
		}
		return a;
	}

	/** The current price (MarketApi), null for a code the market doesn't know. */
	Double price(String code) {
		return name(code) == null ? null : mServer.market.price(code);
	}

	private String name(String code) {
		return mServer.market.name(code);
	}

	private static int maxBuy(double cash, double price) {
		return (int) (cash / price / 100) * 100;
	}

	private static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	// ---- the broker (中山): bind status, actions, pages

	/** {"result":…,"user":{"id_card_name","id_no"}} when the user has a broker account, else no "user". */
	private synchronized Object bindStatus(StubServer.Request r) throws Exception {
		JSONObject in = mServer.envelope.open(r);
		if (in == null) {
			return StubServer.fail("签名错误");
		}
		Account broker = mBroker.get(in.getIntValue("userId"));
		if (broker == null) {
			return StubServer.ok("未开户");
		}
		JSONObject reply = StubServer.ok("已开户");
		JSONObject user = new JSONObject(true);
		StubServer.User u = mServer.user(in.getIntValue("userId"));
		user.put("id_card_name", u == null ? "" : u.userName);
		user.put("id_no", broker.idNo);
		reply.put("user", user);
		return reply;
	}

	/** {"error_no":"0","error_info":"","results":[…]}, or error_no -1 without a broker account. */
	private static JSONObject brokerReply(JSONArray results) {
		JSONObject reply = new JSONObject(true);
		reply.put("error_no", results == null ? "-1" : "0");
		reply.put("error_info", results == null ? "未开户" : "");
		reply.put("results", results == null ? new JSONArray() : results);
		return reply;
	}

	private synchronized Object brokerAssets(StubServer.Request r) {
		Account broker = mBroker.get(r.getInt("custno", 0));
		if (broker == null) {
			return brokerReply(null);
		}
		JSONObject a = new JSONObject(true);
		a.put("fundid", String.format("8%07d", r.getInt("custno", 0)));
		a.put("fundavl", broker.cash);
		a.put("fundbal", summary(broker).totalAssets);
		return brokerReply(new JSONArray(Collections.singletonList(a)));
	}

	private synchronized Object brokerStocks(StubServer.Request r) {
		Account broker = mBroker.get(r.getInt("custno", 0));
		if (broker == null) {
			return brokerReply(null);
		}
		JSONArray results = new JSONArray();
		for (Holding h : summary(broker).holdings) {
			JSONObject s = new JSONObject(true);
			s.put("stkname", h.name);
			s.put("stkcode", h.code);
			s.put("income", String.valueOf(money((h.price - h.cost) * h.quantity)));
			s.put("lastprice", h.price);
			s.put("costprice", h.cost);
			s.put("stkbal", String.valueOf(h.quantity));
			s.put("stkavl", String.valueOf(h.quantity));
			results.add(s);
		}
		return brokerReply(results);
	}

	private synchronized Object brokerBuyMax(StubServer.Request r) {
		Account broker = mBroker.get(r.getInt("custno", 0));
		Double price = price(r.get("stkcode"));
		if (broker == null || price == null) {
			return brokerReply(null);
		}
		try {
			// A price from the request changes only the quantity returned here, and no check
			// limits it; in this stub, orders still fill at the current market price whatever
			// price was quoted.
			price = Double.valueOf(r.get("price"));
		} catch (Exception e) {
			// no price given: the current one
		}
		Holding h = broker.holdings.get(r.get("stkcode"));
		JSONObject max = new JSONObject(true);
		max.put("maxstkqty", String.valueOf("S".equals(r.get("bsflag")) ? h == null ? 0 : h.quantity : maxBuy(broker.cash, price)));
		return brokerReply(new JSONArray(Collections.singletonList(max)));
	}

	/** The broker's pages: opened from the signed, encrypted "data"; each shows (and where asked, does) its task. */
	private synchronized Object brokerPage(String page, StubServer.Request r) throws Exception {
		JSONObject in = mServer.envelope.open(r);
		if (in == null) {
			return html("错误", "<p>签名验证失败</p>");
		}
		int custno = in.getIntValue("custno");
		Account broker = mBroker.get(custno);
		if (page.equals("openAccount") || page.equals("bingAccount")) {
			// without an ID number the page binds the customer's account (开户交易's 绑定交易账号)
			if (in.getString("idno") == null) {
				return html("绑定", "<p>" + (broker == null ? "没有可绑定的账户，请先开户" : "绑定成功，资金账号 " + String.format("8%07d", custno))
						+ "</p>" + back(in));
			}
			if (broker == null) {
				broker = account(mBroker, custno);
				broker.idNo = in.getString("idno");
				return html(page.equals("openAccount") ? "开户" : "绑定", "<p>" + (page.equals("openAccount") ? "开户成功" : "绑定成功")
						+ "，资金账号 " + String.format("8%07d", custno) + "</p>" + back(in));
			}
			return html("开户", "<p>已开户，资金账号 " + String.format("8%07d", custno) + "</p>" + back(in));
		} else if (broker == null) {
			return html("错误", "<p>未开户</p>");
		}
		switch (page) {
		case "buy":
		case "sell":
			JSONObject result = order(broker, in.getString("stkcode"), page.equals("buy"), in.getIntValue("qty"));
			return html(page.equals("buy") ? "买入" : "卖出", "<p>委托号 " + in.getString("orderno") + "："
					+ result.getJSONObject("result").getString("message") + "</p>");
		case "bankSecuritiesTransfer":
			if (r.get("amount") != null) {
				double amount = Double.parseDouble(r.get("amount"));
				broker.cash = money(broker.cash + amount);
				broker.transfers.add(LocalDateTime.now(clock).format(TIME) + " 银行转入 " + amount);
			}
			return html("银证转账", "<p>可用资金 " + broker.cash + "</p><form method='post'><input type='hidden' name='data' value='"
					+ r.get("data") + "'/><input type='hidden' name='sign' value='" + r.get("sign")
					+ "'/><input name='amount'/><button>转入</button></form>" + back(in));
		case "cancellation":
			// The cancel page never cancels anything in this stub, because every order has already
			// filled; on an exchange, an order that is still unfilled can be withdrawn.
			return html("撤单", "<p>无可撤销的委托（委托均已成交）</p>" + back(in));
		default: // bottom: the query tabs
			String tab = in.getString("tabval");
			StringBuilder rows = new StringBuilder();
			if ("1".equals(tab)) {
				for (Holding h : summary(broker).holdings) {
					rows.append("<tr><td>" + h.name + "</td><td>" + h.code + "</td><td>" + h.quantity + "</td><td>" + h.cost
							+ "</td><td>" + h.price + "</td></tr>");
				}
			} else if ("6".equals(tab)) {
				for (String t : broker.transfers) {
					rows.append("<tr><td>" + t + "</td></tr>");
				}
			} else {
				String today = LocalDateTime.now(clock).format(TIME).substring(0, 8);
				for (Order o : broker.orders) {
					if (!("2".equals(tab) || "5".equals(tab)) || o.time.startsWith(today)) {
						rows.append("<tr><td>" + o.time + "</td><td>" + o.name + "</td><td>" + (o.type.equals("buy") ? "买入" : "卖出")
								+ "</td><td>" + o.price + "</td><td>" + o.quantity + "</td></tr>");
					}
				}
			}
			return html("查询", "<table>" + (rows.length() == 0 ? "<tr><td>暂无记录</td></tr>" : rows) + "</table>");
		}
	}

	private static String back(JSONObject in) {
		return in.getString("returnUrl") == null ? "" : "<p><a href='" + in.getString("returnUrl") + "'>返回</a></p>";
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
