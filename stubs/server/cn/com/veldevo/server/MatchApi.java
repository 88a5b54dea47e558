/*
 * Stand-in backend, one area of it: competitions and their rankings. Matches are seeded from data/matches.json;
 * users sign up; a match's ranking is computed from its members' simulated accounts (TradeApi).
 */
package cn.com.veldevo.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MatchApi {

	private final StubServer mServer;
	/** The matches as seeded, each with its "members" (user ids) kept apart in mMembers. */
	private final List<JSONObject> mMatches = new ArrayList<JSONObject>();
	private final List<Set<Integer>> mMembers = new ArrayList<Set<Integer>>();

	public MatchApi(StubServer server) throws IOException {
		mServer = server;
		for (Object o : server.readArray("matches.json")) {
			JSONObject match = (JSONObject) o;
			mMembers.add(new LinkedHashSet<Integer>(match.getJSONArray("members").toJavaList(Integer.class)));
			match.remove("members");
			mMatches.add(match);
		}
		server.route("/veldevo/queryCompetitionList.action", r -> list(null));
		server.route("/veldevo/getCompetitionList.action", r -> mine(r));
		server.route("/veldevo/queryRecommendCompetition.action", r -> recommended());
		server.route("/veldevo/joinCompetition.action", r -> join(r));
		server.route("/veldevo/isJoinCompition.action", r -> isJoined(r));
		server.route("/match/stocks/rankings/accounts", r -> ranking(r));
		server.routePrefix("/matchpic/", r -> {
			Path file = server.dataDir.resolve("matchpic").resolve(Paths.get(r.path).getFileName());
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		});
	}

	/** Whether the user has signed up for the match. */
	public synchronized boolean isMember(String matchId, int userId) {
		int i = indexOf(matchId);
		return i >= 0 && mMembers.get(i).contains(userId);
	}

	private int indexOf(String matchId) {
		for (int i = 0; i < mMatches.size(); i++) {
			if (mMatches.get(i).getString("competition_id").equals(matchId)) {
				return i;
			}
		}
		return -1;
	}

	/** {"result":…,"list":[match…]}: every match, or those the user has signed up for. */
	private synchronized JSONObject list(StubServer.User member) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < mMatches.size(); i++) {
			if (member != null && !mMembers.get(i).contains(member.id)) {
				continue;
			}
			JSONObject m = (JSONObject) mMatches.get(i).clone();
			StubServer.User creator = mServer.user(m.getIntValue("creator"));
			m.put("nickname", creator == null ? "" : creator.userName);
			if (creator != null && creator.portrait != null) {
				m.put("portrait", creator.portrait);
			}
			m.put("sum", mMembers.get(i).size());
			list.add(m);
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("list", list);
		return reply;
	}

	private Object mine(StubServer.Request r) {
		StubServer.User user = mServer.userOf(r);
		if (user == null) {
			JSONObject reply = StubServer.fail("请先登录");
			reply.put("list", new JSONArray());
			return reply;
		}
		return list(user);
	}

	private synchronized Object recommended() {
		JSONArray list = new JSONArray();
		for (JSONObject m : mMatches) {
			if (m.getBooleanValue("recommend")) {
				JSONObject r = new JSONObject(true);
				r.put("competition_id", m.getString("competition_id"));
				r.put("competition_name", m.getString("competition_name"));
				r.put("competition_logo", m.getString("competition_logo"));
				list.add(r);
			}
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("competitionList", list);
		return reply;
	}

	private synchronized Object join(StubServer.Request r) {
		StubServer.User user = mServer.userOf(r);
		int i = indexOf(r.get("competitionId", ""));
		if (user == null) {
			return StubServer.fail("请先登录");
		} else if (i < 0) {
			return StubServer.fail("比赛不存在");
		} else if (!mMembers.get(i).add(user.id)) {
			return StubServer.fail("您已报名该比赛");
		}
		return StubServer.ok("报名成功");
	}

	/** resultCode 1 when the user has signed up (for the given competitionId, or for any match when none is given). */
	private synchronized Object isJoined(StubServer.Request r) {
		StubServer.User user = mServer.userOf(r);
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		for (int i = 0; i < mMatches.size(); i++) {
			String id = r.get("competitionId");
			if ((id == null || id.equals(mMatches.get(i).getString("competition_id"))) && mMembers.get(i).contains(user.id)) {
				return StubServer.ok("已报名");
			}
		}
		return StubServer.fail("未报名");
	}

	/**
	 * {"result":{…,"accounts":[{userId,nickname,avatarUrl,totally,monthly,weekly}]}} for the members of match "tid", each
	 * period {profit, profitRate}, sorted by the profitRate of "span" (0 total, 2 month, 3 week), at most "limit" rows.
	 */
	private synchronized Object ranking(StubServer.Request r) {
		int i = indexOf(r.get("tid", ""));
		JSONArray accounts = new JSONArray();
		for (int userId : i < 0 ? new LinkedHashSet<Integer>() : mMembers.get(i)) {
			JSONObject a = new JSONObject(true);
			a.put("userId", userId);
			StubServer.User u = mServer.user(userId);
			if (u != null) {
				a.put("nickname", u.userName);
				if (u.portrait != null) {
					a.put("avatarUrl", u.portrait);
				}
			}
			TradeApi.Summary s = mServer.trade.summary(userId);
			a.put("totally", period(s.profit, s.profitRate));
			a.put("monthly", recent(userId, 30));
			a.put("weekly", recent(userId, 7));
			accounts.add(a);
		}
		String key = "2".equals(r.get("span")) ? "monthly" : "3".equals(r.get("span")) ? "weekly" : "totally";
		accounts.sort(Comparator.comparingDouble((Object a) -> -((JSONObject) a).getJSONObject(key).getDoubleValue("profitRate")));
		JSONObject result = new JSONObject(true);
		result.put("resultCode", 1);
		result.put("message", "成功");
		result.put("accounts", new JSONArray(accounts.subList(0, Math.min(accounts.size(), r.getInt("limit", 30)))));
		JSONObject reply = new JSONObject(true);
		reply.put("result", result);
		return reply;
	}

	/** What the orders of the last days gained at today's prices, against the starting cash. */
	private JSONObject recent(int userId, int days) {
		TradeApi.Summary s = mServer.trade.summary(userId);
		double start = s.totalAssets - s.profit;
		String since = LocalDateTime.now(mServer.trade.clock).minusDays(days).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		double profit = 0;
		for (TradeApi.Order o : mServer.trade.orders(userId)) {
			if (o.time.compareTo(since) >= 0) {
				profit += (mServer.trade.price(o.code) - o.price) * o.quantity * (o.type.equals("buy") ? 1 : -1);
			}
		}
		profit = Math.round(profit * 100) / 100.0;
		return period(profit, Math.round(profit * 10000 / start) / 100.0);
	}

	private static JSONObject period(double profit, double profitRate) {
		JSONObject p = new JSONObject(true);
		p.put("profit", profit);
		p.put("profitRate", profitRate);
		return p;
	}
}
