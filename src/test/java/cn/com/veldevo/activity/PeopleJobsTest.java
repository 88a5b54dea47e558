/*
 * Covers the screens that list and open other users: the proficient ranking tab, user search, a
 * user's profile with follow, positions and fans, the fans adapter's profit text, and the
 * followers list. Most tests start a screen, `settle()` the queued replies, and compare what is
 * shown with the matching figures from `server()`. `nextStarted` reads start requests from the
 * application's shadow, so a test can follow a click into the next screen wherever it was started.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.activity.DynamicJobsTest.login;
import static cn.com.veldevo.activity.DynamicJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.adapter.FansAdapter;
import cn.com.veldevo.bean.Proficient;
import cn.com.veldevo.server.StubServer.User;

/** The proficient tab and user search, a user's profile with follow and fans, the followers list. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/**
	 * Reads from the application rather than from one activity, so starts from any screen,
	 * including those built elsewhere, are returned here.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rankingsOpenUsersAndSearchFindsThem() {
		Activity main = Robolectric.buildActivity(CJYDragMenuActivity.class).setup().get();
		main.findViewById(R.id.home_tab_tv_proficeint).performClick();
		settle();
		ListView lv = main.findViewById(R.id.proficeint_lv);
		// The ranking list has no header here, so position 0 is the top entry.
		Proficient best = (Proficient) lv.getItemAtPosition(0);
		// The top entry of the profit ranking on the server is a number, and `Proficient` ids are
		// strings, hence `valueOf`.
		assertEquals(String.valueOf(server().dynamic.ranking("profit", 0).get(0)), best.getId());
		lv.performItemClick(null, 0, 0);
		assertEquals(best.getId(), nextStarted().getStringExtra("userId"));

		View page = lv;
		// Climbs from the list up to the `ll_left` page that holds it, because the search button
		// belongs to that page rather than to the list.
		while (page.getId() != R.id.ll_left) {
			page = (View) page.getParent();
		}
		page.findViewById(R.id.ab_imageBtn).performClick();
		SearchProficeintActivity search = start(SearchProficeintActivity.class, nextStarted());
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("价值");
		// Search runs as the keyword changes, so only a `settle()` is needed: "价值" matches user 2,
		// "价值小李".
		settle();
		ListView results = search.findViewById(R.id.lv_search);
		assertEquals("价值小李", ((Map<?, ?>) results.getItemAtPosition(0)).get("name"));
		results.performItemClick(null, 0, 0);
		assertEquals("2", nextStarted().getStringExtra("userId"));
	}

	@Test
	public void profileFiguresFollowAndFans() {
		User u = login("粉丝甲");
		// The fan count is read before following, so the profile must show the count as it was on
		// opening.
		int fans = server().dynamic.fansOf(1).size();
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("userId", "1"));
		assertEquals(String.valueOf(fans), ((TextView) profile.findViewById(R.id.proficient_show_tv_fans)).getText().toString());
		assertEquals(String.valueOf(server().trade.orders(1).size()),
				((TextView) profile.findViewById(R.id.proficient_show_tv_trade)).getText().toString());

		profile.findViewById(R.id.rl_userinfo_addfollow).performClick();
		settle();
		// Following is recorded on the server under the logged-in user.
		assertTrue(server().dynamic.following(u.id).contains(1));
		assertEquals("已关注", ((TextView) profile.findViewById(R.id.tv_userinfo_addfollow)).getText().toString());

		profile.findViewById(R.id.rl_position).performClick();
		settle();
		assertEquals("持仓数：" + server().trade.summary(1).holdings.size(),
				((TextView) profile.findViewById(R.id.tv_position_num)).getText().toString());

		profile.findViewById(R.id.ll_userinfo_fans).performClick();
		FansActivity fansList = start(FansActivity.class, nextStarted());
		ListView rows = fansList.findViewById(R.id.lv_fans);
		boolean listed = false;
		// Only rows that are maps are checked, and `|=` keeps a match once found, so one matching
		// row anywhere is enough.
		for (int i = 0; i < rows.getCount(); i++) {
			listed |= rows.getItemAtPosition(i) instanceof Map && "粉丝甲".equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("userName"));
		}
		assertTrue(listed);
	}

	@Test
	public void fanRowsShowTheWholeProfit() {
		// A gain gets a leading "+" and a loss keeps its "-". Both are shown in full, e.g. 1234.56
		// as "+1234.56", not rounded.
		Map<String, Object> gain = new HashMap<>(), loss = new HashMap<>();
		gain.put("profit", 1234.56);
		loss.put("profit", -12.5);
		FansAdapter adapter = new FansAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(gain, loss));
		assertEquals("+1234.56", ((TextView) adapter.getView(0, null, null).findViewById(R.id.tv_yield)).getText().toString());
		assertEquals("-12.5", ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_yield)).getText().toString());
	}

	@Test
	public void followersListShowsItsRows() {
		UserFollowerListActivity a = start(UserFollowerListActivity.class, new Intent());
		ListView lv = a.findViewById(R.id.user_follower_lv);
		// Headers and footers are subtracted, so exactly 20 data rows must be listed.
		assertEquals(20, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
