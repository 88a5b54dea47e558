/*
 * Robolectric tests of the main activity's tab bar and left drag menu, reusing MarketJobsTest's
 * login, open and started helpers. shown walks the decor view tree depth first for a visible view
 * with an id. With it the tab test checks that exactly one content list is visible after each tab
 * click, and that each title portrait opens and closes the menu. countIds counts matching views
 * whether shown or not, to prove the dynamic tab's content is built once. The menu test compares a
 * guest's menu with a logged-in user's figures from the stub server and checks the intent each
 * menu item starts.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.activity.MarketJobsTest.login;
import static cn.com.veldevo.activity.MarketJobsTest.open;
import static cn.com.veldevo.activity.MarketJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.fragment.HomeFragment;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;

/** The end of the start on the main screen, the main screen and its tabs, the left menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/** The shown view with this id under root, or null. */
	static View shown(View root, int id) {
		// isShown requires the view and every ancestor to be visible, so a list inside a hidden
		// tab is not returned even though it stays in the tree.
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		// Children are searched in order, and the first shown match found is returned.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void tabsSwitchTheContentAndEachTitlePortraitTogglesTheMenu() {
		CJYDragMenuActivity main = open(CJYDragMenuActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		DragMenuLayout menu = (DragMenuLayout) main.findViewById(R.id.drag_menu);
		// tabs and lists are parallel arrays: clicking tabs[i] must show lists[i] and leave the
		// other four hidden.
		int[] tabs = { R.id.home_tab_tv_stock, R.id.home_tab_tv_dynamic, R.id.home_tab_tv_market, R.id.home_tab_tv_proficeint,
				R.id.home_tab_tv_news };
		int[] lists = { R.id.lv_stock, R.id.dynamic_lv, R.id.lv_pinnedsection, R.id.proficeint_lv, R.id.match_lv };
		// With no extras the main screen opens with lv_pinnedsection shown.
		assertTrue(shown(root, R.id.lv_pinnedsection) != null);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			for (int j = 0; j < lists.length; j++) {
				// Using i == j as the expected value checks every list at once, and the message
				// names the tab and list that failed.
				assertEquals("tab " + i + " list " + j, i == j, shown(root, lists[j]) != null);
			}
			// The portrait is looked up among shown views, so each tab's own title portrait is
			// found; two clicks must open and then close the drag menu.
			View portrait = shown(root, R.id.backiv);
			portrait.performClick();
			assertTrue(menu.isOpen());
			portrait.performClick();
			assertFalse(menu.isOpen());
		}
		// the dynamic tab is made once and then shown again
		main.findViewById(R.id.home_tab_tv_dynamic).performClick();
		settle();
		main.findViewById(R.id.home_tab_tv_dynamic).performClick();
		settle();
		// After two more clicks on the dynamic tab the tree must still hold exactly one
		// dynamic_lv, so the tab's view is reused rather than added again.
		assertEquals(1, countIds(root, R.id.dynamic_lv));

		// a start with the "market" extra shows the market tab even when logged in
		login();
		// The market extra takes a logged-in user to the market list, and the stock list must not
		// be shown.
		CJYDragMenuActivity market = open(CJYDragMenuActivity.class, new Intent().putExtra("market", HomeFragment.mMark_market));
		View marketRoot = market.getWindow().getDecorView();
		assertTrue(shown(marketRoot, R.id.lv_pinnedsection) != null);
		assertNull(shown(marketRoot, R.id.lv_stock));
		TextView marketTab = (TextView) market.findViewById(R.id.home_tab_tv_market);
		// The market tab's current text colour is kept as the selected colour; switching to the
		// stock tab must change it.
		int selected = marketTab.getCurrentTextColor();
		market.findViewById(R.id.home_tab_tv_stock).performClick();
		settle();
		assertTrue(marketTab.getCurrentTextColor() != selected);
	}

	/**
	 * Counts every view with this id in the subtree, hidden ones included; unlike shown it does
	 * not stop at the first match.
	 */
	static int countIds(View root, int id) {
		int n = root.getId() == id ? 1 : 0;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				n += countIds(((ViewGroup) root).getChildAt(i), id);
			}
		}
		return n;
	}

	@Test
	public void leftMenuShowsTheUsersFiguresAndOpensEachScreen() {
		CJYDragMenuActivity guest = open(CJYDragMenuActivity.class, new Intent());
		// A guest's fans item starts nothing, while the user name item leads to the login screen.
		guest.findViewById(R.id.menu_item_fanse).performClick();
		assertNull(shadowOf(guest).getNextStartedActivity());
		guest.findViewById(R.id.menu_residemenu_username).performClick();
		assertEquals(LoginActivity.class.getName(), started(guest));

		// Logs in the server's user 1 so the menu figures can be checked against that user's trade
		// summary.
		login(server().user(1));
		CJYDragMenuActivity main = open(CJYDragMenuActivity.class, new Intent());
		assertEquals(server().user(1).userName, ((TextView) main.findViewById(R.id.menu_residemenu_username)).getText().toString());
		String income = ((TextView) main.findViewById(R.id.menu_residemenu_income)).getText().toString();
		// The income text holds a label and a value split by a full-width colon; the part after it
		// must equal the summary's profit within 0.01.
		assertEquals(server().trade.summary(1).profit, Double.valueOf(income.substring(income.indexOf('：') + 1)), 0.01);
		String yield = ((TextView) main.findViewById(R.id.menu_residemenu_yield)).getText().toString();
		// The yield must read 收益率： then an optional minus, digits or dots, and a percent sign.
		assertTrue(yield.matches("收益率：-?[0-9.]+%"));
		// items and screens are parallel arrays: each menu item must start the activity at the
		// same index, and the fans and follow items both open FansActivity, told apart by the
		// mType extra and carrying user id 1.
		int[] items = { R.id.menu_item_optional_stock, R.id.menu_item_bankrollAndHolding, R.id.menu_item_fanse, R.id.menu_item_follow,
				R.id.menu_item_news_favorites, R.id.menu_item_msg_tip, R.id.menu_item_reply, R.id.menu_item_setting,
				R.id.menu_item_chaojiaoyi, R.id.menu_item_zhongshan };
		Class<?>[] screens = { StockManageActivity.class, TreadListActivity.class, FansActivity.class, FansActivity.class,
				FavoritesActivity.class, MessageTipActivity.class, MessageRemindActivity.class, SettingActivity.class,
				TreadListActivity.class, ActualTradeActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (items[i] == R.id.menu_item_fanse || items[i] == R.id.menu_item_follow) {
				assertEquals(items[i] == R.id.menu_item_fanse ? "fans" : "follow", intent.getStringExtra("mType"));
				assertEquals("1", intent.getStringExtra("userId"));
			}
		}
		View root = main.getWindow().getDecorView();
		// The trade item swaps the home content for a web view within the same activity, and back
		// must restore the home content.
		main.findViewById(R.id.menu_item_trade).performClick();
		settle();
		assertTrue(shown(root, R.id.web) != null);
		assertNull(shown(root, R.id.fl_home_content));
		main.onBackPressed();
		settle();
		assertTrue(shown(root, R.id.fl_home_content) != null);
	}
}
