/*
 * Stand-in backend, one area of it: posts, comments, praises, follows, fans, news, messages, proficient rankings.
 * Posts, comments, praises, follows, news shares and favourites live in memory, seeded from data/posts.json and
 * data/news.json; trades and accounts are read from the trade area (TradeApi.orders / summary).
 */
package cn.com.veldevo.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.com.veldevo.server.StubServer.Request;
import cn.com.veldevo.server.StubServer.User;

public class DynamicApi {

	/** Rows per page of every paged list. */
	static final int PAGE = 10;

	/** A post ("dynamic"). dynamicType 0 plain, 1 @user chat, 2 stock topic; shareMark 0 none, 1 trade, 2 holding. */
	public static class Post {
		public int id;
		public int userId;
		public String content;
		public String time;
		public String dynamicType = "0";
		public String shareMark = "0";
		public String shareContent = "";
		public String stockTargets = "";
		public List<Integer> userTargets = new ArrayList<Integer>();
		public final Set<Integer> praises = new LinkedHashSet<Integer>();
	}

	/** A comment on a post ("dynamic"), a trade ("trade", target = tradeId) or a news share ("news"). */
	public static class Comment {
		public int id;
		public String kind;
		public int target;
		public int userId;
		public int answerUserId;
		public String content;
		public String time;
	}

	public static class News {
		public int id;
		public String title;
		public String source;
		public String date;
		public String summary;
		public String content;
	}

	/** A news article shared by a user. */
	public static class Share {
		public int id;
		public int newsId;
		public int userId;
		public String time;
		public final Set<Integer> praises = new LinkedHashSet<Integer>();
	}

	/** A follow or unfollow made by userId (operate "1" follow, "2" unfollow). */
	public static class FollowEvent {
		public int id;
		public int userId;
		public int followUserId;
		public String operate;
		public String time;
	}

	private final StubServer mServer;
	public final List<Post> posts = new ArrayList<Post>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<News> news = new ArrayList<News>();
	public final List<Share> shares = new ArrayList<Share>();
	public final List<FollowEvent> followEvents = new ArrayList<FollowEvent>();
	/** userId → the users followed, in order. */
	public final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<Integer, Set<Integer>>();
	/** userId → favourite news ids. */
	public final Map<Integer, Set<Integer>> collects = new ConcurrentHashMap<Integer, Set<Integer>>();
	/** tradeId → users who praised the trade. */
	public final Map<Integer, Set<Integer>> tradePraises = new ConcurrentHashMap<Integer, Set<Integer>>();
	private int mNextId = 1;

	public DynamicApi(StubServer server) throws java.io.IOException {
		mServer = server;
		JSONObject seed = server.readObject("posts.json");
		for (Object o : seed.getJSONArray("posts")) {
			JSONObject j = (JSONObject) o;
			Post p = newPost(j.getIntValue("userId"), j.getString("content"), j.getString("time"));
			p.dynamicType = j.getString("dynamicType") == null ? "0" : j.getString("dynamicType");
			p.stockTargets = j.getString("stockTargets") == null ? "" : j.getString("stockTargets");
			if (j.containsKey("userTargets")) {
				p.userTargets.addAll(j.getJSONArray("userTargets").toJavaList(Integer.class));
			}
			if (j.containsKey("praises")) {
				p.praises.addAll(j.getJSONArray("praises").toJavaList(Integer.class));
			}
		}
		for (Object o : seed.getJSONArray("comments")) {
			JSONObject j = (JSONObject) o;
			addComment(j.getString("kind"), j.getIntValue("target"), j.getIntValue("userId"), 0, j.getString("content"), j.getString("time"));
		}
		for (Object o : seed.getJSONArray("follows")) {
			JSONArray pair = (JSONArray) o;
			follow(pair.getIntValue(0), pair.getIntValue(1), true, pair.getString(2));
		}
		JSONObject newsSeed = server.readObject("news.json");
		for (Object o : newsSeed.getJSONArray("news")) {
			News n = ((JSONObject) o).toJavaObject(News.class);
			n.id = mNextId++;
			news.add(n);
		}
		for (Object o : newsSeed.getJSONArray("shares")) {
			JSONObject j = (JSONObject) o;
			share(j.getIntValue("userId"), news.get(j.getIntValue("news")).id, j.getString("time"));
		}
		String[] lists = { "dynamic_list", "user_dynamicList", "stock_dynamicList" };
		for (String list : lists) {
			server.route("/veldevo/" + list + ".action", r -> postList(r, list));
		}
		server.route("/veldevo/dynamic_publish.action", r -> publish(r));
		server.route("/veldevo/dynamic_del.action", r -> deletePost(r));
		server.route("/veldevo/tread_list.action", r -> tradeList(r));
		server.route("/veldevo/news_shareList.action", r -> shareList(r));
		server.route("/veldevo/follow_List.action", r -> followList(r));
		// comments: list, add, delete for each kind, and the id parameter that names the target
		String[][] kinds = { { "dynamic", "dynamicId", "dynamic_commentList", "dynamic_addComment", "dynamic_addPraise", "dynamic_canclePraise" },
				{ "trade", "stockTradeId", "trade_commentList", "trade_addComment", "tread_praise", "tread_canclePraise" },
				{ "news", "newsShareId", "news_commentList", "news_addShareComment", "news_praise", "news_canclePraise" } };
		for (String[] k : kinds) {
			server.route("/veldevo/" + k[2] + ".action", r -> commentList(r, k[0], r.getInt(k[1], 0)));
			server.route("/veldevo/" + k[3] + ".action", r -> comment(r, k[0], r.getInt(k[1], 0)));
			server.route("/veldevo/" + k[4] + ".action", r -> praise(r, k[0], r.getInt(k[1], 0), true));
			server.route("/veldevo/" + k[5] + ".action", r -> praise(r, k[0], r.getInt(k[1], 0), false));
		}
		server.route("/veldevo/dynamic_comment_del.action", r -> deleteComment(r, "dynamic"));
		server.route("/veldevo/trade_delComment.action", r -> deleteComment(r, "trade"));
		server.route("/veldevo/user_fans.action", r -> fans(r));
		server.route("/veldevo/user_addFollow.action", r -> follow(r, true));
		server.route("/veldevo/user_cancleFollow.action", r -> follow(r, false));
		server.route("/veldevo/user_queryUserTopList.action", r -> topList(r));
		server.route("/veldevo/news_list.action", r -> newsList(r));
		server.route("/veldevo/news_info.action", r -> newsInfo(r));
		server.route("/veldevo/news_addCollect.action", r -> collect(r, true));
		server.route("/veldevo/news_cancleCollect.action", r -> collect(r, false));
		server.route("/veldevo/news_addShare.action", r -> addShare(r));
		server.route("/veldevo/privatechat.action", r -> privateChats(r));
		server.route("/veldevo/pushtrade.action", r -> pushTrades(r));
		server.route("/veldevo/pointcomment.action", r -> pointComments(r));
		server.route("/recommend/stocks/rankings/accounts", r -> rankings(r));
		server.routePrefix("/recommend/stocks/accounts/", r -> history(r));
		server.market.searchTypes.put("user", r -> searchUsers(r));
		server.account.addUserInfoPart((r, u, userInfo) -> addProfile(r, u, userInfo));
	}

	// ---- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject ok(JSONArray list) {
		JSONObject reply = StubServer.ok("成功");
		reply.put("list", list);
		return reply;
	}

	private static <T> List<T> page(List<T> all, Request r) {
		int from = (Math.max(1, r.getInt("page", 1)) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** The user the request's Token names, else its selfId or userId parameter's user (for isPraise and isFollow). */
	private int viewer(Request r) {
		User u = mServer.userOf(r);
		return u != null ? u.id : r.getInt("selfId", r.getInt("userId", 0));
	}

	private String name(int userId) {
		User u = mServer.user(userId);
		return u == null ? "" : u.userName;
	}

	private String portrait(int userId) {
		User u = mServer.user(userId);
		return u == null || u.portrait == null ? "" : u.portrait;
	}

	public synchronized Set<Integer> following(int userId) {
		return follows.computeIfAbsent(userId, k -> new LinkedHashSet<Integer>());
	}

	public synchronized List<Integer> fansOf(int userId) {
		List<Integer> fans = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
			if (e.getValue().contains(userId)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	// ---- posts

	public synchronized Post newPost(int userId, String content, String time) {
		Post p = new Post();
		p.id = mNextId++;
		p.userId = userId;
		p.content = content;
		p.time = time;
		posts.add(p);
		return p;
	}

	private synchronized Post post(int id) {
		for (Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** The posts of the user, newest first. */
	public synchronized List<Post> postsOf(int userId) {
		return select(p -> p.userId == userId);
	}

	private synchronized List<Post> select(Predicate<Post> which) {
		List<Post> list = new ArrayList<Post>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (which.test(posts.get(i))) {
				list.add(posts.get(i));
			}
		}
		return list;
	}

	private synchronized JSONObject postJson(Post p, int viewer) {
		JSONObject j = new JSONObject(true);
		j.put("dynamicId", p.id);
		j.put("userId", p.userId);
		j.put("userName", name(p.userId));
		j.put("portrait", portrait(p.userId));
		j.put("createTime", p.time);
		j.put("content", p.content);
		j.put("commentTotal", commentsOf("dynamic", p.id).size());
		j.put("praiseTotal", p.praises.size());
		j.put("isPraise", p.praises.contains(viewer) ? "1" : "0");
		j.put("shareMark", p.shareMark);
		j.put("shareContent", p.shareContent);
		return j;
	}

	/** dynamic_list: every post; user_dynamicList: the user's; stock_dynamicList: those on the stock. Newest first. */
	private Object postList(Request r, String list) {
		String code = r.get("stockCode", "");
		int userId = r.getInt("userId", 0);
		List<Post> all = list.equals("dynamic_list") ? select(p -> true)
				: list.equals("user_dynamicList") ? postsOf(userId)
						: select(p -> p.stockTargets.equals(code) || p.content.contains("<stock id=\"" + code + "\">"));
		JSONArray rows = new JSONArray();
		int viewer = viewer(r);
		for (Post p : page(all, r)) {
			rows.add(postJson(p, viewer));
		}
		return ok(rows);
	}

	private Object publish(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		String content = r.get("content", "").trim();
		if (content.equals("")) {
			return StubServer.fail("内容不能为空");
		}
		synchronized (this) {
			Post p = newPost(u.id, content, now());
			p.dynamicType = r.get("dynamic_type", "0");
			p.shareMark = r.get("shareMark", "0");
			p.shareContent = r.get("shareContent", "");
			p.stockTargets = r.get("stock_targets", "");
			for (String id : r.get("user_targets", "").split(",")) {
				if (id.trim().matches("\\d+")) {
					p.userTargets.add(Integer.valueOf(id.trim()));
				}
			}
		}
		return StubServer.ok("发表成功");
	}

	private synchronized Object deletePost(Request r) {
		User u = mServer.userOf(r);
		Post p = post(r.getInt("dynamicId", 0));
		if (u == null || p == null || p.userId != u.id) {
			return StubServer.fail("无法删除");
		}
		posts.remove(p);
		comments.removeIf(c -> c.kind.equals("dynamic") && c.target == p.id);
		return StubServer.ok("删除成功");
	}

	// ---- comments and praises

	public synchronized Comment addComment(String kind, int target, int userId, int answerUserId, String content, String time) {
		Comment c = new Comment();
		c.id = mNextId++;
		c.kind = kind;
		c.target = target;
		c.userId = userId;
		c.answerUserId = answerUserId;
		c.content = content;
		c.time = time;
		comments.add(c);
		return c;
	}

	/** The comments on one post, trade or share, oldest first. */
	public synchronized List<Comment> commentsOf(String kind, int target) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.kind.equals(kind) && c.target == target) {
				list.add(c);
			}
		}
		return list;
	}

	/** The user who owns a post, trade or share (0 when unknown). */
	private synchronized int owner(String kind, int target) {
		if (kind.equals("dynamic")) {
			Post p = post(target);
			return p == null ? 0 : p.userId;
		}
		if (kind.equals("news")) {
			Share s = shareById(target);
			return s == null ? 0 : s.userId;
		}
		return target / TRADE_IDS;
	}

	private synchronized Object commentList(Request r, String kind, int target) {
		JSONArray rows = new JSONArray();
		int owner = owner(kind, target);
		for (Comment c : page(commentsOf(kind, target), r)) {
			JSONObject j = new JSONObject(true);
			j.put("commentId", c.id);
			j.put("userId", c.userId);
			j.put("userName", name(c.userId));
			j.put("portrait", portrait(c.userId));
			j.put("createTime", c.time);
			j.put("content", c.content);
			// a reply names the commenter it answers; a plain comment answers the owner
			if (c.answerUserId != 0 && c.answerUserId != owner) {
				j.put("answerUserName", name(c.answerUserId));
			}
			rows.add(j);
		}
		return ok(rows);
	}

	private Object comment(Request r, String kind, int target) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		String content = r.get("content", "").trim();
		if (content.equals("")) {
			return StubServer.fail("评论内容不能为空");
		}
		if (owner(kind, target) == 0) {
			return StubServer.fail("评论的内容不存在");
		}
		addComment(kind, target, u.id, r.getInt("answerUserId", 0), content, now());
		return StubServer.ok("评论成功");
	}

	private synchronized Object deleteComment(Request r, String kind) {
		User u = mServer.userOf(r);
		int id = r.getInt("commentId", 0);
		for (Comment c : comments) {
			if (c.id == id && c.kind.equals(kind) && u != null && (c.userId == u.id || owner(kind, c.target) == u.id)) {
				comments.remove(c);
				return StubServer.ok("删除成功");
			}
		}
		return StubServer.fail("无法删除");
	}

	private synchronized Object praise(Request r, String kind, int target, boolean add) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		Set<Integer> praises = null;
		if (kind.equals("dynamic") && post(target) != null) {
			praises = post(target).praises;
		} else if (kind.equals("news") && shareById(target) != null) {
			praises = shareById(target).praises;
		} else if (kind.equals("trade") && trade(target) != null) {
			praises = tradePraises.computeIfAbsent(target, k -> new LinkedHashSet<Integer>());
		}
		if (praises == null) {
			return StubServer.fail("内容不存在");
		}
		if (add) {
			praises.add(u.id);
		} else {
			praises.remove(u.id);
		}
		return StubServer.ok(add ? "点赞成功" : "取消成功");
	}

	// ---- trades (the simulated orders of the trade area)

	/** A trade's id: the user's id times TRADE_IDS plus the order's number (1-based) in the user's orders. */
	static final int TRADE_IDS = 100000;

	/** The trades of every user, newest first: tradeId → order. */
	private List<Map.Entry<Integer, TradeApi.Order>> trades(Predicate<Integer> users) {
		List<Map.Entry<Integer, TradeApi.Order>> list = new ArrayList<Map.Entry<Integer, TradeApi.Order>>();
		for (User u : new ArrayList<User>(mServer.users)) {
			if (users.test(u.id)) {
				List<TradeApi.Order> orders = mServer.trade.orders(u.id);
				for (int i = 0; i < orders.size(); i++) {
					list.add(new java.util.AbstractMap.SimpleEntry<Integer, TradeApi.Order>(u.id * TRADE_IDS + i + 1, orders.get(i)));
				}
			}
		}
		list.sort(Comparator.comparing((Map.Entry<Integer, TradeApi.Order> e) -> e.getValue().time).reversed());
		return list;
	}

	private TradeApi.Order trade(int tradeId) {
		List<TradeApi.Order> orders = mServer.trade.orders(tradeId / TRADE_IDS);
		int i = tradeId % TRADE_IDS - 1;
		return i >= 0 && i < orders.size() ? orders.get(i) : null;
	}

	static String tradeTime(String yyyyMMddHHmmss) {
		String t = yyyyMMddHHmmss;
		return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12)
				+ ":" + t.substring(12, 14);
	}

	/** tread_list: type 1 the user's trades, type 3 the trades in stockCode, otherwise everybody's. */
	private Object tradeList(Request r) {
		String type = r.get("type", "");
		int userId = r.getInt("userId", 0);
		String code = r.get("stockCode", "");
		int viewer = viewer(r);
		JSONArray rows = new JSONArray();
		List<Map.Entry<Integer, TradeApi.Order>> all = trades(id -> !type.equals("1") || id == userId);
		all.removeIf(e -> type.equals("3") && !e.getValue().code.equals(code));
		for (Map.Entry<Integer, TradeApi.Order> e : page(all, r)) {
			TradeApi.Order o = e.getValue();
			int uid = e.getKey() / TRADE_IDS;
			Set<Integer> praises = tradePraises.getOrDefault(e.getKey(), Collections.<Integer>emptySet());
			JSONObject j = new JSONObject(true);
			j.put("tradeId", e.getKey());
			j.put("orderNo", o.time + e.getKey());
			j.put("userId", uid);
			j.put("userName", name(uid));
			j.put("portrait", portrait(uid));
			j.put("stockCode", o.code);
			j.put("stockName", o.name);
			j.put("price", o.price);
			j.put("tradeNum", o.quantity);
			j.put("type", o.type.equals("buy") ? 0 : 1);
			j.put("tradeTime", tradeTime(o.time));
			j.put("commentTotal", commentsOf("trade", e.getKey()).size());
			j.put("praiseTotal", praises.size());
			j.put("isPraise", praises.contains(viewer) ? 1 : 0);
			rows.add(j);
		}
		return ok(rows);
	}

	// ---- follows and fans

	private synchronized void follow(int userId, int followUserId, boolean add, String time) {
		if (add ? following(userId).add(followUserId) : following(userId).remove(followUserId)) {
			FollowEvent e = new FollowEvent();
			e.id = mNextId++;
			e.userId = userId;
			e.followUserId = followUserId;
			e.operate = add ? "1" : "2";
			e.time = time;
			followEvents.add(e);
		}
	}

	private Object follow(Request r, boolean add) {
		User u = mServer.userOf(r);
		int other = r.getInt("followUserId", 0);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		if (mServer.user(other) == null || other == u.id) {
			return StubServer.fail("无法关注该用户");
		}
		follow(u.id, other, add, now());
		return StubServer.ok(add ? "关注成功" : "已取消关注");
	}

	/** follow_List: the follows and unfollows the user made, newest first. */
	private synchronized Object followList(Request r) {
		int userId = r.getInt("userId", 0);
		List<FollowEvent> list = new ArrayList<FollowEvent>();
		for (FollowEvent e : followEvents) {
			if (e.userId == userId) {
				list.add(0, e);
			}
		}
		JSONArray rows = new JSONArray();
		for (FollowEvent e : page(list, r)) {
			JSONObject j = new JSONObject(true);
			j.put("followId", String.valueOf(e.id));
			j.put("createTime", e.time);
			j.put("operate", e.operate);
			j.put("followType", "1");
			j.put("followName", name(e.followUserId));
			j.put("userId", String.valueOf(e.userId));
			j.put("userName", name(e.userId));
			j.put("portrait", portrait(e.userId));
			rows.add(j);
		}
		return ok(rows);
	}

	/** user_fans: type "fans" the users following userId, "follow" those userId follows; isFollow 1 when selfId follows the row. */
	private Object fans(Request r) {
		int userId = r.getInt("userId", 0);
		List<Integer> ids = "follow".equals(r.get("type")) ? new ArrayList<Integer>(following(userId)) : fansOf(userId);
		int self = viewer(r);
		JSONArray rows = new JSONArray();
		for (int id : page(ids, r)) {
			TradeApi.Summary s = mServer.trade.summary(id);
			JSONObject j = new JSONObject(true);
			j.put("userId", id);
			j.put("userName", name(id));
			j.put("portrait", portrait(id));
			j.put("fansTotal", fansOf(id).size());
			j.put("followTotal", following(id).size());
			j.put("stockTotal", mServer.market.follows(id).size());
			j.put("profit", round(s.profit));
			j.put("profitRate", round(s.profitRate));
			j.put("isFollow", following(self).contains(id) ? 1 : 2);
			rows.add(j);
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("userList", rows);
		return reply;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** user_queryUserTopList: type 1 by fans, 2 by posts. */
	private Object topList(Request r) {
		boolean byFans = !"2".equals(r.get("type"));
		List<User> users = new ArrayList<User>(mServer.users);
		users.sort(Comparator.comparingInt((User u) -> byFans ? fansOf(u.id).size() : postsOf(u.id).size()).reversed());
		JSONArray rows = new JSONArray();
		for (User u : users.subList(0, Math.min(users.size(), r.getInt("limit", 30)))) {
			JSONObject j = new JSONObject(true);
			j.put("userId", u.id);
			j.put("userName", u.userName);
			j.put("portrait", portrait(u.id));
			j.put(byFans ? "fansTotal" : "dynamicTotal", byFans ? fansOf(u.id).size() : postsOf(u.id).size());
			j.put("profitRate", round(mServer.trade.summary(u.id).profitRate));
			rows.add(j);
		}
		return ok(rows);
	}

	/** search_list with searchType user: users whose name holds the keywords. */
	public Object searchUsers(Request r) {
		String key = r.get("keywords", "").trim();
		JSONArray rows = new JSONArray();
		for (User u : new ArrayList<User>(mServer.users)) {
			if (!key.equals("") && rows.size() < r.getInt("num", 10) && u.userName != null && u.userName.contains(key)) {
				JSONObject j = new JSONObject(true);
				j.put("id", u.id);
				j.put("name", u.userName);
				j.put("portrait", portrait(u.id));
				rows.add(j);
			}
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("RESULT", rows);
		return reply;
	}

	/** The profile figures of user_queryUserInfo (UserInfoActivity), for the user seen by the request's selfId. */
	public void addProfile(Request r, User u, JSONObject userInfo) {
		TradeApi.Summary s = mServer.trade.summary(u.id);
		userInfo.put("isFollow", following(r.getInt("selfId", 0)).contains(u.id) ? 1 : 0);
		userInfo.put("profitRate", round(s.profitRate));
		userInfo.put("profit", round(s.profit));
		userInfo.put("fund", round(s.cash));
		userInfo.put("ranking", ranking("profitRate", 0).indexOf(u.id) + 1);
		userInfo.put("demoTradeTotal", mServer.trade.orders(u.id).size());
		userInfo.put("stockTotal", mServer.market.follows(u.id).size());
		userInfo.put("followTotal", following(u.id).size());
		userInfo.put("fansTotal", fansOf(u.id).size());
	}

	// ---- news

	private synchronized News newsById(int id) {
		for (News n : news) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	private synchronized Share shareById(int id) {
		for (Share s : shares) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	public synchronized Share share(int userId, int newsId, String time) {
		Share s = new Share();
		s.id = mNextId++;
		s.userId = userId;
		s.newsId = newsId;
		s.time = time;
		shares.add(s);
		return s;
	}

	public synchronized Set<Integer> collectsOf(int userId) {
		return collects.computeIfAbsent(userId, k -> new LinkedHashSet<Integer>());
	}

	/** news_list: the articles, newest first; operate 1: the user's favourites. */
	private synchronized Object newsList(Request r) {
		List<News> list = new ArrayList<News>();
		for (News n : news) {
			if (!"1".equals(r.get("operate")) || collectsOf(r.getInt("userId", 0)).contains(n.id)) {
				list.add(n);
			}
		}
		list.sort(Comparator.comparing((News n) -> n.date).reversed());
		JSONArray rows = new JSONArray();
		for (News n : page(list, r)) {
			JSONObject j = new JSONObject(true);
			j.put("newsId", String.valueOf(n.id));
			j.put("title", n.title);
			j.put("source", n.source);
			j.put("date", n.date);
			j.put("summary", n.summary);
			rows.add(j);
		}
		return ok(rows);
	}

	private synchronized Object newsInfo(Request r) {
		News n = newsById(r.getInt("newsId", 0));
		if (n == null) {
			return StubServer.fail("资讯不存在");
		}
		int userId = r.getInt("userId", 0);
		boolean shared = false;
		for (Share s : shares) {
			shared |= s.newsId == n.id && s.userId == userId;
		}
		JSONObject j = new JSONObject(true);
		j.put("title", n.title);
		j.put("source", n.source);
		j.put("date", n.date);
		j.put("content", n.content);
		j.put("isCollect", collectsOf(userId).contains(n.id) ? 1 : 0);
		j.put("isShare", shared ? 1 : 0);
		JSONObject reply = StubServer.ok("成功");
		reply.put("news", j);
		return reply;
	}

	private synchronized Object collect(Request r, boolean add) {
		User u = mServer.userOf(r);
		News n = newsById(r.getInt("newsId", 0));
		if (u == null || n == null) {
			return StubServer.fail(u == null ? "请先登录" : "资讯不存在");
		}
		if (add) {
			collectsOf(u.id).add(n.id);
		} else {
			collectsOf(u.id).remove(n.id);
		}
		return StubServer.ok(add ? "收藏成功" : "已取消收藏");
	}

	private synchronized Object addShare(Request r) {
		User u = mServer.userOf(r);
		News n = newsById(r.getInt("newsId", 0));
		if (u == null || n == null) {
			return StubServer.fail(u == null ? "请先登录" : "资讯不存在");
		}
		share(u.id, n.id, now());
		return StubServer.ok("分享成功");
	}

	/** news_shareList: the news the user shared, newest first. */
	private synchronized Object shareList(Request r) {
		int userId = r.getInt("userId", 0);
		int viewer = viewer(r);
		List<Share> list = new ArrayList<Share>();
		for (Share s : shares) {
			if (userId == 0 || s.userId == userId) {
				list.add(0, s);
			}
		}
		JSONArray rows = new JSONArray();
		for (Share s : page(list, r)) {
			JSONObject j = new JSONObject(true);
			j.put("shareId", String.valueOf(s.id));
			j.put("newsId", String.valueOf(s.newsId));
			j.put("title", newsById(s.newsId).title);
			j.put("summary", newsById(s.newsId).summary);
			j.put("userId", s.userId);
			j.put("userName", name(s.userId));
			j.put("portrait", portrait(s.userId));
			j.put("createTime", s.time);
			j.put("commentTotal", commentsOf("news", s.id).size());
			j.put("praiseTotal", s.praises.size());
			j.put("isPraise", s.praises.contains(viewer) ? 1 : 0);
			rows.add(j);
		}
		return ok(rows);
	}

	// ---- messages

	/** privatechat: the posts that @-mention the user, newest first. */
	private Object privateChats(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		JSONArray rows = new JSONArray();
		for (Post p : select(p -> p.userTargets.contains(u.id))) {
			JSONObject j = new JSONObject(true);
			j.put("dynamicId", p.id);
			j.put("userId", p.userId);
			j.put("userName", name(p.userId));
			j.put("portrait", portrait(p.userId));
			j.put("createTime", p.time);
			j.put("content", p.content);
			rows.add(j);
		}
		return ok(rows);
	}

	/** pushtrade: the trades of the users the user follows, newest first. */
	private Object pushTrades(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		Set<Integer> followed = following(u.id);
		JSONArray datas = new JSONArray();
		for (Map.Entry<Integer, TradeApi.Order> e : trades(followed::contains)) {
			TradeApi.Order o = e.getValue();
			int uid = e.getKey() / TRADE_IDS;
			String action = o.type.equals("buy") ? "买入" : "卖出";
			JSONObject j = new JSONObject(true);
			j.put("title", name(uid) + action + o.name);
			j.put("alert", "以" + o.price + "元/股的价格" + action + o.name + "(" + o.code + ")" + o.quantity + "股");
			j.put("userId", uid);
			j.put("userName", name(uid));
			j.put("portrait", portrait(uid));
			j.put("pushTime", tradeTime(o.time));
			j.put("sktTradeId", String.valueOf(e.getKey()));
			j.put("stkName", o.name);
			j.put("stkCode", o.code);
			j.put("tradeType", o.type.equals("buy") ? 0 : 1);
			datas.add(j);
		}
		JSONObject list = new JSONObject(true);
		list.put("datas", datas);
		JSONObject reply = StubServer.ok("成功");
		reply.put("list", list);
		return reply;
	}

	/** pointcomment: the user's posts that others commented on, each with those comments. */
	private synchronized Object pointComments(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		JSONArray rows = new JSONArray();
		for (Post p : postsOf(u.id)) {
			JSONArray list = new JSONArray();
			for (Comment c : commentsOf("dynamic", p.id)) {
				if (c.userId != u.id) {
					JSONObject j = new JSONObject(true);
					j.put("userId", c.userId);
					j.put("userName", name(c.userId));
					j.put("portrait", portrait(c.userId));
					j.put("createTime", c.time);
					j.put("content", c.content);
					list.add(j);
				}
			}
			if (!list.isEmpty()) {
				JSONObject j = new JSONObject(true);
				j.put("dynamicId", p.id);
				j.put("content", p.content);
				j.put("comment_list", list);
				rows.add(j);
			}
		}
		return ok(rows);
	}

	// ---- rankings of the simulated accounts (recommendInterfaceUrl)

	/** The profit rate (percent) of the user's account on each day it traded, then today: yyyyMMdd → rate. */
	public TreeMap<String, Double> historyOf(int userId) {
		TradeApi.Summary s = mServer.trade.summary(userId);
		double start = s.totalAssets - s.profit;
		TreeMap<String, Double> days = new TreeMap<String, Double>();
		Map<String, double[]> held = new java.util.HashMap<String, double[]>();
		for (TradeApi.Order o : mServer.trade.orders(userId)) {
			double[] h = held.computeIfAbsent(o.code, k -> new double[2]);
			h[0] += o.type.equals("buy") ? o.quantity : -o.quantity;
			h[1] = o.price;
			double value = o.balance;
			for (double[] x : held.values()) {
				value += x[0] * x[1];
			}
			days.put(o.time.substring(0, 8), round((value - start) / start * 100));
		}
		days.put(LocalDate.now(mServer.trade.clock).format(DateTimeFormatter.BASIC_ISO_DATE), round(s.profitRate));
		return days;
	}

	/** Profit and profit rate over the span (0 all, 1 quarter, 2 month, 3 week): {profit, profitRate}. */
	private double[] figures(int userId, int span) {
		TradeApi.Summary s = mServer.trade.summary(userId);
		double start = s.totalAssets - s.profit;
		if (span == 0) {
			return new double[] { round(s.profit), round(s.profitRate) };
		}
		String from = LocalDate.now(mServer.trade.clock).minusDays(span == 1 ? 90 : span == 2 ? 30 : 7).format(DateTimeFormatter.BASIC_ISO_DATE);
		Map.Entry<String, Double> before = historyOf(userId).lowerEntry(from);
		double base = before == null ? start : start * (1 + before.getValue() / 100);
		return new double[] { round(s.totalAssets - base), round((s.totalAssets - base) / base * 100) };
	}

	/** User ids ranked by the type (profit or profitRate) over the span, best first. */
	public List<Integer> ranking(String type, int span) {
		List<Integer> ids = new ArrayList<Integer>();
		for (User u : new ArrayList<User>(mServer.users)) {
			ids.add(u.id);
		}
		int k = "profit".equals(type) ? 0 : 1;
		ids.sort(Comparator.comparingDouble((Integer id) -> figures(id, span)[k]).reversed());
		return ids;
	}

	private Object rankings(Request r) {
		int span = r.getInt("span", 0);
		JSONArray accounts = new JSONArray();
		for (int id : ranking(r.get("type", "profitRate"), span)) {
			if (accounts.size() < r.getInt("limit", 30)) {
				double[] f = figures(id, span);
				JSONObject totally = new JSONObject(true);
				totally.put("profit", f[0]);
				totally.put("profitRate", f[1]);
				JSONObject a = new JSONObject(true);
				a.put("id", id);
				a.put("nickname", name(id));
				a.put("avatarUrl", portrait(id));
				a.put("tradeCount", mServer.trade.orders(id).size());
				a.put("totally", totally);
				accounts.add(a);
			}
		}
		JSONObject reply = StubServer.ok("成功");
		reply.getJSONObject("result").put("accounts", accounts);
		return reply;
	}

	/** /stocks/accounts/{id}/history: the account's profit rate by day. */
	private Object history(Request r) {
		String[] parts = r.path.split("/");
		int id;
		try {
			id = Integer.parseInt(parts[4]);
		} catch (RuntimeException e) {
			return null;
		}
		JSONArray history = new JSONArray();
		for (Map.Entry<String, Double> e : historyOf(id).entrySet()) {
			JSONObject totally = new JSONObject(true);
			totally.put("profitRate", e.getValue());
			JSONObject day = new JSONObject(true);
			day.put("date", e.getKey());
			day.put("totally", totally);
			history.add(day);
		}
		JSONObject reply = StubServer.ok("成功");
		reply.getJSONObject("result").put("history", history);
		return reply;
	}
}
