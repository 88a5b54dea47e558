/*
 * Drives the matches tab of the main screen against the stub server. It checks the match list and
 * gallery, then follows the create button, and follows a row into the details screen. There it
 * switches the ranking to the monthly adapter and signs up twice: once logged out, and once with a
 * token for a freshly added user. The users, tokens and match membership that the assertions read
 * back all live in the object `server()` returns. `settle()` follows each click so the replies
 * reach the screens before anything is asserted.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.activity.TradeJobsTest.latestPopup;
import static cn.com.veldevo.activity.TradeJobsTest.shows;
import static cn.com.veldevo.activity.TradeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.veldevo.R;
import cn.com.veldevo.adapter.MatchDetailsMonAdapter;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.server.StubServer;

/** The matches tab, a match's details and ranking, signing up. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	@Test
	public void matchesTabDetailsAndSignUp() {
		// Called only for its side effect, before the main screen is built, so the stub is in
		// place for the screen's first requests.
		server();
		// The controller is kept, not just the activity, so the screen can later be paused and
		// resumed to come back to the tab.
		ActivityController<CJYDragMenuActivity> back = Robolectric.buildActivity(CJYDragMenuActivity.class).setup();
		CJYDragMenuActivity main = back.get();
		settle();
		main.findViewById(R.id.home_tab_tv_news).performClick();
		settle();
		ListView matches = (ListView) main.findViewById(R.id.match_lv);
		// Three matches and one gallery child are the counts the stub serves on a fresh start.
		assertEquals(3, matches.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.home_gallery)).getChildCount());
		main.findViewById(R.id.match_title_bt).performClick();
		assertEquals(MatchCreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Robolectric records a start request but does not launch it, so the create screen is
		// built here by hand.
		MatchCreateActivity create = Robolectric.buildActivity(MatchCreateActivity.class).setup().get();
		assertEquals("创建比赛", text(create, R.id.title));

		// Position 0 is the first match, because this list is read without header offsets.
		matches.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
		settle();
		ListView ranking = (ListView) details.findViewById(R.id.match_details_list);
		assertEquals(intent.getStringExtra("Number") + "人", text(details, R.id.match_num_peop));
		// The ranking has one row per participant, e.g. a `Number` extra of "3" gives "3人" above
		// and 3 rows here.
		assertEquals(Integer.parseInt(intent.getStringExtra("Number")), ranking.getAdapter().getCount());
		details.findViewById(R.id.mon_earnings).performClick();
		settle();
		assertTrue(ranking.getAdapter() instanceof MatchDetailsMonAdapter);
		details.findViewById(R.id.apply_join_relate).performClick(); // logged out
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未登录"));

		// The `nanoTime` suffix keeps the login name unique when several tests share one server.
		StubServer.User user = server().addUser("match" + System.nanoTime(), "secret", "选手");
		UserInfoEntity entity = new UserInfoEntity();
		entity.setUserId(user.id);
		entity.setUserName(user.userName);
		VeldeVoApplication.self.setToken(server().newToken(user));
		VeldeVoApplication.self.setUserInfoEntity(entity);
		// The details screen is rebuilt so that it reads the new token and user at setup.
		details = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
		settle();
		details.findViewById(R.id.apply_join_relate).performClick();
		settle();
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名", text(details, R.id.tv_signup));
		assertTrue(server().match.isMember(intent.getStringExtra("matchId"), user.id));

		// back on the tab, the title's menu: my matches
		back.pause().resume();
		((View) matches.getParent()).findViewById(R.id.title).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.title_opt_lv)).performItemClick(null, 1, 1);
		// Item 1 of the title menu is "my matches". After `settle()`, only the match just joined
		// is listed, hence a count of 1.
		settle();
		assertEquals(1, matches.getAdapter().getCount());
	}
}
