/*
 * Runs the simulated trading account and the broker account through their screens against the stub
 * server. Before each test, the server's trade clock is fixed to a market-open time and a fresh
 * user is created and logged in with a token. Trades go through `TreadInfoActivity` via the
 * `trade` helper, and results are checked both on screen and in `server().trade.summary`. Web
 * pages are checked by fetching the URL a `WebView` last loaded. The static helpers
 * (`latestPopup`, `text`, `shows`, `header`) are also used by other test classes.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.fragment.TradeFragment;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.server.StubServer;
import cn.com.veldevo.server.TradeApi;
import cn.com.veldevo.utils.SerializableMap;

/** The simulated account on its screens, the broker (中山) account and pages. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

	/**
	 * The one stock every test buys and sells.
	 */
	static final String CODE = "600000";
	/**
	 * An ID number the broker forms accept. The bind test and the open-account test both use it.
	 */
	static final String VALID_ID = "11010519491231002X";
	/**
	 * A new user for each test, so cash and holdings start empty every time.
	 */
	private StubServer.User mUser;

	@Before
	public void logIn() {
		// a weekday, 10:00 in Shanghai: the market is open
		server().trade.clock = Clock.fixed(Instant.parse("2024-01-08T02:00:00Z"), ZoneId.of("Asia/Shanghai"));
		// The `nanoTime` suffix keeps the login name unique on the shared server.
		mUser = server().addUser("trade" + System.nanoTime(), "secret", "交易员");
		UserInfoEntity user = new UserInfoEntity();
		user.setUserId(mUser.id);
		user.setUserName(mUser.userName);
		VeldeVoApplication.self.setToken(server().newToken(mUser));
		VeldeVoApplication.self.setUserInfoEntity(user);
	}

	/** Buy then sell on 超交易; a buy beyond the funds and a closed market are refused. */
	@Test
	public void buyThenSellMovesCashHoldingsAndRecords() {
		// The buy and sell figures below all use this stub price.
		double price = server().market.price(CODE);
		TreadInfoActivity buy = trade("Buy");
		// The most that can be bought: 100000 in cash over the price, floored to whole lots of
		// 100. E.g. at a price of 7.3, 100000 / 7.3 ≈ 13698.6, /100 → 136 lots, so 13600.
		int max = (int) (100000 / price / 100) * 100;
		assertEquals(String.valueOf(max), text(buy, R.id.tread_info_maxnum));
		((TextView) buy.findViewById(R.id.tread_stock_num)).setText(String.valueOf(max + 100));
		// One lot more than the maximum must be refused with a dialog.
		buy.findViewById(R.id.bt_tread_submit).performClick();
		settle();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "可用资金不足"));
		buy.findViewById(R.id.rl_tread_info_four).performClick(); // a quarter of the most
		// Reads the quantity that the quarter button wrote into the field.
		int bought = Integer.parseInt(text(buy, R.id.tread_stock_num));
		buy.findViewById(R.id.bt_tread_submit).performClick();
		settle();
		TradeApi.Summary s = server().trade.summary(mUser.id);
		assertEquals(bought, s.holdings.get(0).quantity);
		// Cash falls by quantity × price, e.g. 3400 shares at 7.3 leave 75180.
		assertEquals(100000 - bought * price, s.cash, 0.01);

		TreadInfoActivity sell = trade("Sell");
		// The most that can be sold equals the shares just bought.
		assertEquals(String.valueOf(bought), text(sell, R.id.tread_info_maxnum));
		sell.findViewById(R.id.bt_tread_submit).performClick(); // the default lot, 100
		settle();
		s = server().trade.summary(mUser.id);
		assertEquals(bought - 100, s.holdings.get(0).quantity);
		// After selling 100, cash is back up by 100 × price, so it equals 100000 minus the
		// remaining shares × price.
		assertEquals(100000 - (bought - 100) * price, s.cash, 0.01);
		// One buy and one sell, two orders.
		assertEquals(2, server().trade.orders(mUser.id).size());

		server().trade.clock = Clock.fixed(Instant.parse("2024-01-08T10:00:00Z"), ZoneId.of("Asia/Shanghai")); // 18:00
		Intent intent = new Intent().putExtra("type", "Buy").putExtra("stockCode", CODE).putExtra("stockName", "浦发银行");
		TreadInfoActivity closed;
		synchronized (server().trade) { // no reply yet: the quantity buttons wait for one
			closed = Robolectric.buildActivity(TreadInfoActivity.class, intent).setup().get();
			closed.findViewById(R.id.rl_tread_info_all).performClick();
		}
		settle();
		// With no reply yet, the "all" button leaves the default lot of 100.
		assertEquals("100", text(closed, R.id.tread_stock_num));
		assertEquals("休盘中...", text(closed, R.id.tread_info_tip));
		// A closed market disables the submit button.
		assertFalse(closed.findViewById(R.id.bt_tread_submit).isEnabled());
	}

	@Test
	public void sellingAllOfAHundredSharesAddsTheirValueToTheFunds() {
		// Puts exactly 100 shares in the account for the sell below.
		trade("Buy").findViewById(R.id.bt_tread_submit).performClick(); // the default lot, 100
		settle();
		TreadInfoActivity sell = trade("Sell");
		// "All" on the sell screen fills in the whole holding, 100 shares.
		sell.findViewById(R.id.rl_tread_info_all).performClick();
		assertEquals("100", text(sell, R.id.tread_stock_num));
		double cash = server().trade.summary(mUser.id).cash;
		// The available figure drops its first character, the currency sign. It must read cash
		// plus the value of the 100 shares, within 0.1.
		assertEquals(cash + 100 * server().market.price(CODE), Double.parseDouble(text(sell, R.id.tread_info_available).substring(1)), 0.1);
	}

	/** The holdings screen shows the account and its positions; the records list each order once. */
	@Test
	public void holdingsAndTradeRecords() {
		trade("Buy").findViewById(R.id.bt_tread_submit).performClick();
		settle();
		// Built after the buy has settled, so the position exists when the screen asks for it.
		TreadListActivity list = Robolectric.buildActivity(TreadListActivity.class).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.lv_tread);
		View top = header(lv);
		TradeApi.Summary s = server().trade.summary(mUser.id);
		// The header shows the summary's cash and total assets with a "￥" prefix.
		assertEquals("￥" + s.cash, text(top, R.id.tread_info_availableassets));
		assertEquals("￥" + s.totalAssets, text(top, R.id.tread_info_account_assets));
		View row = lv.getAdapter().getView(2, null, lv); // header, section, the position
		assertEquals("100", text(row, R.id.tread_item_tread_positions));
		// A position row's sell button starts a sell for that stock.
		row.findViewById(R.id.rl_tread_sell).performClick();
		Intent sell = shadowOf(list).getNextStartedActivity();
		assertEquals("Sell", sell.getStringExtra("type"));
		assertEquals(CODE, sell.getStringExtra("stockCode"));

		top.findViewById(R.id.rl_tread_record).performClick();
		Intent records = shadowOf(list).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<TreadRecordListActivity> c = Robolectric
				.buildActivity(TreadRecordListActivity.class, records).setup();
		settle();
		c.pause().stop().start().resume(); // back on the screen: asked again
		settle();
		ListView rows = (ListView) c.get().findViewById(R.id.lv_record);
		assertEquals(1, rows.getAdapter().getCount() - 1); // one order, and the footer
		// The only record is the buy.
		assertEquals("买入", text(rows.getAdapter().getView(0, null, rows), R.id.tv_tread_record_type));
	}

	/** A left swipe opens the account popup; closing it gives the replies back to the screen under it. */
	@Test
	public void leftSwipePopupShowsTheAccount() {
		trade("Buy").findViewById(R.id.bt_tread_submit).performClick();
		settle();
		// Extras for the details screen that hosts the swipe. The end time lies far enough ahead
		// that the match is still running.
		Intent intent = new Intent().putExtra("matchId", "1").putExtra("NickName", "交易员")
				.putExtra("StartTime", "2024-01-02 09:30:00").putExtra("EndTime", "2030-12-31 15:00:00");
		MatchDetailsActivity host = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
		settle();
		View left = host.findViewById(R.id.ll_left);
		// A press at x 400 released 50 ms later at x 100 is a 300-pixel swipe to the left.
		left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
		left.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 110, 0));
		settle();
		PopupWindow popup = latestPopup();
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.lv_left_tread);
		assertEquals("￥" + server().trade.summary(mUser.id).totalAssets, text(header(lv), R.id.tv_left_trade_asset));
		// Position 1 is the first holding, past the header.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(CODE, text(row, R.id.tread_stock_code));
		row.findViewById(R.id.bt_sell).performClick();
		assertEquals("Sell", shadowOf(host).getNextStartedActivity().getStringExtra("type"));
		popup.dismiss();
		assertEquals("交易员", text(host, R.id.title));
		// After the popup closes, the `HttpService` singleton's callback points back at the host,
		// so its replies arrive there again.
		assertEquals(host, HttpService.getInstance().getmCallback());

		// The same account list opened as a screen of its own, given the host class name and an
		// empty cache map.
		intent = new Intent().putExtra("activityClass", MatchDetailsActivity.class.getName()).putExtra("mCacheMap", new SerializableMap());
		LeftTradeActivity screen = Robolectric.buildActivity(LeftTradeActivity.class, intent).setup().get();
		settle();
		assertEquals(CODE, text(((ListView) screen.findViewById(R.id.lv_left_tread)).getAdapter().getView(1, null, null), R.id.tread_stock_code));
	}

	/** Bind a broker account (the ID number is checked), then its assets, a 中山 buy and the query pages. */
	@Test
	public void brokerAccountBindBuyAndQuery() throws Exception {
		ActualTradeActivity actual = Robolectric.buildActivity(ActualTradeActivity.class).setup().get();
		settle();
		// This view is visible while no broker account is bound.
		assertEquals(View.VISIBLE, actual.findViewById(R.id.fl_open_no).getVisibility());
		actual.findViewById(R.id.iv_bing).performClick();
		View form = latestPopup().getContentView();
		((TextView) form.findViewById(R.id.name)).setText("张三");
		((TextView) form.findViewById(R.id.identity)).setText("110105194912310021");
		// The first ID number is refused with a toast, and no screen is started.
		form.findViewById(R.id.next).performClick();
		assertEquals("身份证号码校验码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(actual).getNextStartedActivity());
		((TextView) form.findViewById(R.id.identity)).setText(VALID_ID);
		form.findViewById(R.id.next).performClick();
		// The next step with the valid ID opens a web page that reports the binding.
		assertTrue(page(shadowOf(actual).getNextStartedActivity()).contains("绑定成功"));

		TreadInfoActivity buy = trade("Buy");
		buy.findViewById(R.id.title).performClick();
		ListView brokers = (ListView) latestPopup().getContentView().findViewById(R.id.title_opt_lv);
		brokers.performItemClick(null, 1, 1); // 中山证券
		settle();
		// Choosing the broker shows its funds of 100000.0.
		assertEquals("￥100000.0", text(buy, R.id.tread_info_available));
		buy.findViewById(R.id.bt_tread_submit).performClick();
		// A broker buy opens a web page rather than placing a local order. The page names the
		// stock and the 100 shares.
		assertTrue(page(shadowOf(buy).getNextStartedActivity()).contains("买入浦发银行100股"));

		actual = Robolectric.buildActivity(ActualTradeActivity.class).setup().get();
		settle();
		ListView positions = (ListView) actual.findViewById(R.id.lv_position);
		View top = header(positions);
		assertEquals("交易员", text(top, R.id.tv_user_name));
		// The broker's available funds fall by 100 × price after the buy.
		assertEquals(100000 - 100 * server().market.price(CODE), Double.parseDouble(text(top, R.id.tv_available_asset)), 0.01);
		// Position 2 is past the header and the section row: the bought position.
		assertEquals("100", text(positions.getAdapter().getView(2, null, positions), R.id.tread_item_tread_positions));
		top.findViewById(R.id.tv_record).performClick();
		assertTrue(page(shadowOf(actual).getNextStartedActivity()).contains("浦发银行"));

		ListView holdings = (ListView) Robolectric.buildActivity(AccountHoldActivity.class).setup().get()
				.findViewById(R.id.hold_bankrollstock_lv);
		// The holdings screen lists at least 19 rows.
		assertTrue(holdings.getAdapter().getCount() >= 19);
	}

	/** An ID number on the open-account form opens the user's account at the broker, which binding then finds. */
	@Test
	public void openAccountPage() throws Exception {
		// A bare `FragmentActivity` hosts `TradeFragment`. Running the pending transactions at
		// once gives the fragment its view before the lookups.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TradeFragment fragment = new TradeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		WebView web = (WebView) fragment.getView().findViewById(R.id.web);
		fragment.getView().findViewById(R.id.btn_tradercount).performClick();
		// Binding before an account is opened finds nothing to bind.
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("没有可绑定的账户"));
		((TextView) fragment.getView().findViewById(R.id.et_idno)).setText(VALID_ID);
		fragment.getView().findViewById(R.id.btn_opencount).performClick();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith(host.getString(R.string.openAccount)));
		// The account number is "8" followed by the user id padded to seven digits, e.g. id 42
		// gives "80000042".
		String account = String.format("8%07d", mUser.id);
		assertTrue(get(url).contains("开户成功，资金账号 " + account));
		fragment.getView().findViewById(R.id.btn_tradercount).performClick();
		// Binding now finds the account that was just opened.
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("绑定成功，资金账号 " + account));
	}

	// ---- helpers

	private TreadInfoActivity trade(String type) {
		// Each call builds a new trade screen for the same stock and settles its first replies.
		Intent intent = new Intent().putExtra("type", type).putExtra("stockCode", CODE).putExtra("stockName", "浦发银行");
		TreadInfoActivity activity = Robolectric.buildActivity(TreadInfoActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** The page a WebViewActivity started with this intent loads. */
	private static String page(Intent intent) throws Exception {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The page's text is fetched from the URL the `WebView` last loaded, not read from the
		// view.
		return get(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Reads the whole body as UTF-8. Try-with-resources closes the stream even when the read
	 * fails.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static View header(ListView lv) {
		// The cast holds only for lists with a header or footer, whose adapter is wrapped.
		// Position 0 is then the first header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Whether a TextView under the view shows the text. */
	static boolean shows(View view, String text) {
		// Searches depth first. It matches on substring, and any one matching `TextView` ends the
		// search.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// No `TextView` in this subtree contains the text.
		return false;
	}
}
