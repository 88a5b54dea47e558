/*
 * Robolectric tests of the stock screens, run against the stub server: the my-stocks and market
 * tabs, stock detail charts, search, the manage, optional-stock and follow lists, and another
 * user's stocks. Tests seed server state through server(), log in with login and build screens
 * with open. They then drive the screens with clicks, pulls, long presses and swipes, and compare
 * what is shown with the server's figures. rows, position and click read adapter views by item
 * rather than by child view. series fetches the server's own chart data over HTTP so each chart
 * can be checked point by point. MainScreenJobsTest reuses login, open and started.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.PinnedItem;
import cn.com.veldevo.bean.Proficient;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.server.DynamicApi;
import cn.com.veldevo.server.StubServer;
import cn.com.veldevo.view.dslv.DragSortListView;

/** My stocks, market, stock detail, search, manage, optional stocks and follows, a user's stocks. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	/** A new user, logged in as the login screen leaves it. */
	static StubServer.User login() {
		// nanoTime modulo 10^8 leaves up to eight digits, padded after 139 into an 11-digit
		// number; for example 1234567890123 gives 67890123 and the phone 13967890123.
		long n = System.nanoTime() % 100000000L;
		return login(server().addUser(String.format("139%08d", n), "123456", "股友" + n));
	}

	/**
	 * Puts the user's token and an entity with only id and name on the application singleton;
	 * unlike the login in DynamicJobsTest it sets no portrait.
	 */
	static StubServer.User login(StubServer.User user) {
		UserInfoEntity entity = new UserInfoEntity();
		entity.setUserId(user.id);
		entity.setUserName(user.userName);
		VeldeVoApplication.self.setToken(server().newToken(user));
		VeldeVoApplication.self.setUserInfoEntity(entity);
		return user;
	}

	/** The rows an adapter view shows (headers and footers left out). */
	static List<Object> rows(AdapterView<?> list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			// Positions run over the whole count, headers and footers included, and any position
			// whose item is null is skipped.
			if (list.getItemAtPosition(i) != null) {
				rows.add(list.getItemAtPosition(i));
			}
		}
		return rows;
	}

	static int position(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Matches on the item's string form, so maps and beans whose toString includes the
			// text can be found; the first matching position is returned.
			if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
				return i;
			}
		}
		// A missing text fails the test at once instead of returning a position.
		throw new AssertionError(text + " not in the list");
	}

	static Intent click(Activity activity, AdapterView<?> list, String text) {
		int i = position(list, text);
		// The position is passed as both position and id; the intent the click started is
		// returned, or null if none was recorded.
		list.performItemClick(null, i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Pulls a list down from its top and lets go. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Presses at y 10, moves to 400 and 800 and releases at 800, all at x 50 and 20 ms apart,
		// a downward drag of 790 pixels from the top.
		int[] ys = { 10, 400, 800, 800 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	/** A chart series as the server computes it. */
	static JSONArray series(String type, String code) throws Exception {
		// Requests getKline from the stub server on localhost with num=200 and returns the RESULT
		// array of the JSON reply; try-with-resources closes the stream.
		try (InputStream in = new URL("http://127.0.0.1:" + server().port + "/quote/stock/getKline.action?klineType=" + type
				+ "&stockCode=" + code + "&num=200").openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("RESULT");
		}
	}

	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// server() is called first so the stub server exists before the activity is built.
		server();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void myStocksTabListsFollowedStocksWithQuotesAndIndexes() throws Exception {
		StubServer.User user = login();
		// Follows are seeded on the server before the screen opens, so the first load includes
		// 600036.
		server().market.follows(user.id).add("600036");
		CJYDragMenuActivity main = open(CJYDragMenuActivity.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.gridview_one);
		assertEquals("上证指数", ((Map<?, ?>) grid.getItemAtPosition(0)).get("name"));
		AdapterView<?> stocks = (AdapterView<?>) main.findViewById(R.id.lv_stock);
		Map<?, ?> row = (Map<?, ?>) stocks.getItemAtPosition(position(stocks, "600036"));
		// The row's stockPic must be the server price as a string, and the stock must also be
		// saved in the local DbUtils database.
		assertEquals(String.valueOf(server().market.price("600036")), row.get("stockPic"));
		assertNotNull(DbUtils.create(main).findFirst(Selector.from(StockItem.class).where("stockCode", "=", "600036")));
		// pull to refresh brings a stock followed since
		server().market.follows(user.id).add("600519");
		pull(stocks);
		settle();
		assertEquals(2, rows(stocks).size());
		assertEquals("600519", click(main, stocks, "600519").getStringExtra("stockCode"));
		main.findViewById(R.id.ab_textBtn).performClick();
		assertEquals(StockManageActivity.class.getName(), started(main));
		// Clearing the user entity makes the create item lead to the login screen.
		VeldeVoApplication.self.setUserInfoEntity(null);
		main.findViewById(R.id.ll_create_stock).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void marketTabShowsRankingsAndLeadsThroughPlatesToAStock() {
		CJYDragMenuActivity main = open(CJYDragMenuActivity.class, new Intent());
		// The index grid must hold three cells.
		assertEquals(3, rows((GridView) main.findViewById(R.id.gridview_one)).size());
		// The pinned list runs section, risers, section, fallers: the first section header routes
		// the rows that follow into up and the second into down.
		List<PinnedItem> up = new ArrayList<PinnedItem>(), down = new ArrayList<PinnedItem>(), section = null;
		for (Object o : rows((AdapterView<?>) main.findViewById(R.id.lv_pinnedsection))) {
			PinnedItem item = (PinnedItem) o;
			if (item.type == PinnedItem.SECTION) {
				section = section == null ? up : down;
			} else {
				// Relies on the list starting with a section header, since section stays null
				// until one is seen.
				section.add(item);
			}
		}
		assertEquals(10, up.size());
		assertEquals(10, down.size());
		// Each ranking is checked pair by pair over its ten rows on the right column: risers never
		// increase, fallers never decrease.
		for (int i = 1; i < 10; i++) {
			assertTrue(Double.valueOf(up.get(i - 1).getRight()) >= Double.valueOf(up.get(i).getRight()));
			assertTrue(Double.valueOf(down.get(i - 1).getRight()) <= Double.valueOf(down.get(i).getRight()));
		}
		// The top riser's centre column must equal its server price.
		assertEquals(String.valueOf(server().market.price(up.get(0).getStkCode())), up.get(0).getCentre());
		main.findViewById(R.id.bt_market_industry).performClick();
		// The industry button's intent builds the plate list, and the bank plate's intent builds a
		// stock list that must hold two rows.
		StockPlateListActivity plates = open(StockPlateListActivity.class, shadowOf(main).getNextStartedActivity());
		StockListActivity stocks = open(StockListActivity.class,
				click(plates, (AdapterView<?>) plates.findViewById(R.id.gv_stock_plate), "银行"));
		AdapterView<?> list = (AdapterView<?>) stocks.findViewById(R.id.lv_stock);
		assertEquals(2, rows(list).size());
		assertEquals("招商银行", click(stocks, list, "600036").getStringExtra("stockName"));
		// The main screen's image button must start the search screen.
		main.findViewById(R.id.ab_imageBtn).performClick();
		assertEquals(SearchStockActivity.class.getName(), started(main));
	}

	/**
	 * Compares point counts, then each point's close with the JSON close within 0.001; candle
	 * entries give getClose and line entries getVal.
	 */
	static void assertSeries(JSONArray expected, List<? extends Entry> shown) {
		assertEquals(expected.size(), shown.size());
		for (int i = 0; i < shown.size(); i++) {
			Entry e = shown.get(i);
			float close = e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getVal();
			assertEquals(expected.getJSONObject(i).getFloatValue("close"), close, 0.001);
		}
	}

	@Test
	public void detailChartsHoldTheServersSeriesAndAFollowShowsInMyStocksAndManage() throws Exception {
		StubServer.User user = login();
		StockInfoActivity info = open(StockInfoActivity.class,
				new Intent().putExtra("stockCode", "600036").putExtra("stockName", "招商银行"));
		assertEquals(String.valueOf(server().market.price("600036")),
				((TextView) info.findViewById(R.id.tv_stkpic)).getText().toString());
		LineChart line = (LineChart) info.findViewById(R.id.stock_info_line_chart);
		CandleStickChart candles = (CandleStickChart) info.findViewById(R.id.stock_info_candle_chart);
		// The line chart starts on the fs series; the four candle tabs map by index to 5min, day,
		// week and month.
		assertSeries(series("fs", "600036"), line.getData().getDataSetByIndex(0).getYVals());
		int[] tabs = { R.id.rl_five_kminute, R.id.rl_five_kday, R.id.rl_five_kweek, R.id.rl_five_kmonth };
		String[] types = { "5min", "day", "week", "month" };
		for (int i = 0; i < tabs.length; i++) {
			info.findViewById(tabs[i]).performClick();
			settle();
			assertSeries(series(types[i], "600036"), candles.getData().getDataSetByIndex(0).getYVals());
			// For the 5-minute series the last x label must be 15:00.
			if (i == 0) {
				List<String> times = candles.getData().getXVals();
				assertEquals("15:00", times.get(times.size() - 1));
			}
		}
		// The line data object is kept before the time tab is clicked, so the test can see that
		// new data replaced it.
		Object monthLine = line.getData();
		info.findViewById(R.id.rl_time).performClick();
		settle();
		assertNotSame(monthLine, line.getData());
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_stock_info_line_chart).getVisibility());
		assertSeries(series("fs", "600036"), line.getData().getDataSetByIndex(0).getYVals());
		// Following must record 600036 on the server and save it in the local database with its
		// current price.
		info.findViewById(R.id.iv_addfollow).performClick();
		settle();
		assertTrue(server().market.follows(user.id).contains("600036"));
		assertEquals(String.valueOf(server().market.price("600036")),
				((StockItem) DbUtils.create(info).findFirst(Selector.from(StockItem.class).where("stockCode", "=", "600036"))).getStockPic());
		// The first news item is shared as the user before the news tab opens, and that news
		// summary must be the first row.
		DynamicApi.News news = server().dynamic.news.get(0);
		server().dynamic.share(user.id, news.id, "2030-01-01 10:00:00");
		info.findViewById(R.id.rl_stock_head_suspension_news).performClick();
		settle();
		assertEquals(news.summary, ((Map<?, ?>) rows((AdapterView<?>) info.findViewById(R.id.lv_stock_info)).get(0)).get("content"));
		info.findViewById(R.id.rl_stock_head_suspension_master).performClick();
		settle();
		// The masters tab lists experts by name, and both seeded names must appear.
		List<String> experts = new ArrayList<String>();
		for (Object o : rows((AdapterView<?>) info.findViewById(R.id.lv_stock_info))) {
			experts.add(((Proficient) o).getName());
		}
		assertTrue(experts.containsAll(Arrays.asList("股海老王", "价值小李")));
		// The followed stock must then lead the manage list and appear in the main screen's stock
		// list; position fails the test if it is missing.
		StockManageActivity manage = open(StockManageActivity.class, new Intent());
		assertEquals("600036", ((StockItem) rows((AdapterView<?>) manage.findViewById(R.id.lv_stockmanage)).get(0)).getStockCode());
		CJYDragMenuActivity main = open(CJYDragMenuActivity.class, new Intent());
		position((AdapterView<?>) main.findViewById(R.id.lv_stock), "600036");
	}

	@Test
	public void searchFindsStocksByCodeAndNameAndFollowsThem() {
		StubServer.User user = login();
		SearchStockActivity search = open(SearchStockActivity.class, new Intent());
		EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search);
		keyword.setText("600");
		settle();
		// 600 matches six stocks by code, and 银行 matches two by name.
		assertEquals(6, rows(list).size());
		keyword.setText("银行");
		settle();
		assertEquals(2, rows(list).size());
		// The add button is clicked on a row built by the adapter for 600036, and the server must
		// then record the follow.
		list.getAdapter().getView(position(list, "600036"), null, list).findViewById(R.id.bt_add_stock).performClick();
		settle();
		assertTrue(server().market.follows(user.id).contains("600036"));
		assertEquals("600036", click(search, list, "600036").getStringExtra("stockCode"));
	}

	static List<String> codes(AdapterView<?> list) {
		List<String> codes = new ArrayList<String>();
		for (Object o : rows(list)) {
			codes.add(((StockItem) o).getStockCode());
		}
		return codes;
	}

	static void touch(View view, float[][] points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// The first point is a press, the last a release and any between are moves, 20 ms
			// apart; with two points this is a press and release.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
		}
	}

	@Test
	public void manageReordersByDragAndUnfollowsAfterConfirm() {
		StubServer.User user = login();
		server().market.follows(user.id).addAll(Arrays.asList("600000", "600036", "601318"));
		StockManageActivity manage = open(StockManageActivity.class, new Intent());
		DragSortListView list = (DragSortListView) manage.findViewById(R.id.lv_stockmanage);
		// Waits for the three followed stocks, then idles the main looper 100 ms so pending work
		// runs before the children are read.
		waitFor(() -> rows(list).size() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> before = codes(list);
		View third = list.getChildAt(2);
		// A long press on the first row starts a drag, and a press and release at the third row's
		// middle drops it there, so the order becomes second, third, first.
		list.getChildAt(0).performLongClick();
		float y = third.getTop() + third.getHeight() / 2f;
		touch(list, new float[][] { { 10, y }, { 10, y } });
		assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), codes(list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View first = list.getChildAt(0);
		// A horizontal swipe across the new first row, which holds the old second stock, brings up
		// a dialog; its button1 unfollows that stock and removes its row.
		touch(list, new float[][] { { 10, first.getTop() + 5 }, { list.getWidth() - 10, first.getTop() + 5 } });
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		settle();
		assertFalse(server().market.follows(user.id).contains(before.get(1)));
		assertEquals(Arrays.asList(before.get(2), before.get(0)), codes(list));
	}

	@Test
	public void optionalStocksAndFollowsDeleteTheRowsTickedInManageMode() {
		// Both screens run the same steps: enter manage mode, tick the first two data rows and
		// delete; the list must shrink by two.
		for (Class<? extends Activity> type : Arrays.asList(OptionalStockActivity.class, FollowManageActivity.class)) {
			Activity screen = open(type, new Intent());
			ListView list = (ListView) screen.findViewById(type == OptionalStockActivity.class ? R.id.optional_stock_lv : R.id.follow_lv);
			int before = rows(list).size();
			screen.findViewById(R.id.actionbar_btn_manage).performClick();
			for (int i = 0; i < 2; i++) {
				// Checkboxes are clicked on rows the adapter builds, counted past the headers, and
				// the delete button must then be visible.
				list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.multi_cb_choice).performClick();
			}
			assertEquals(View.VISIBLE, screen.findViewById(R.id.actionbar_btn_del).getVisibility());
			screen.findViewById(R.id.actionbar_btn_del).performClick();
			assertEquals(before - 2, rows(list).size());
		}
	}

	@Test
	public void aUsersStocksShowWithTheirQuotes() {
		// The other user is created but not logged in; their page takes the id as a string extra
		// and must show their one follow with its server price.
		StubServer.User other = server().addUser("13700000007", "123456", "高手");
		server().market.follows(other.id).add("000858");
		PersonStockActivity person = open(PersonStockActivity.class, new Intent().putExtra("userId", String.valueOf(other.id)));
		AdapterView<?> list = (AdapterView<?>) person.findViewById(R.id.lv_person_stock);
		assertEquals(1, rows(list).size());
		assertEquals(String.valueOf(server().market.price("000858")), ((Map<?, ?>) rows(list).get(0)).get("stockPic"));
		assertEquals("000858", click(person, list, "000858").getStringExtra("stockCode"));
	}
}
