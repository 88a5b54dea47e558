/*
 * Robolectric tests that drive the dynamic screens against the stub server reached through
 * TestSupport.server(): reading and praising posts, switching the feed to trades, commenting and
 * replying, opening a trade's comments, publishing, and mentioning a user. Each test first puts a
 * new server user into the application as logged in, then builds activities with feed or start. It
 * clicks views and calls settle before checking both the server's stored records and what the
 * views show. The helpers share the static user counter, so successive logins register different
 * phone numbers.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.server.DynamicApi;
import cn.com.veldevo.server.StubServer.User;

/** The dynamic tab, a post with its comments, publishing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

	/**
	 * Counts logins; its pre-incremented value forms the last four digits of each new user's phone
	 * number.
	 */
	private static int sUsers;

	/** A new user of the server, logged in to the app. */
	static User login(String name) {
		// The count is padded to four digits, so the first login registers 13777000001 and the
		// second 13777000002; a count above 9999 makes the number one digit longer.
		User u = server().addUser("1377700" + String.format("%04d", ++sUsers), "123456", name);
		UserInfoEntity entity = new UserInfoEntity();
		entity.setUserId(u.id);
		entity.setUserName(u.userName);
		// The portrait path is set on the server user and on the entity, so the server record and
		// the app's copy hold the same value.
		u.portrait = "/userhead/default.png";
		entity.setPortrait(u.portrait);
		// The token and the user entity are both placed on the application singleton; the entity
		// carries only id, name and portrait.
		VeldeVoApplication.self.setToken(server().newToken(u));
		VeldeVoApplication.self.setUserInfoEntity(entity);
		return u;
	}

	/** The main screen on the dynamic tab, its feed loaded. */
	static ListView feed() {
		// setup takes the activity through its start-up lifecycle before the tab is clicked, and
		// settle runs before the list is returned so the loaded feed is in place.
		Activity main = Robolectric.buildActivity(CJYDragMenuActivity.class).setup().get();
		main.findViewById(R.id.home_tab_tv_dynamic).performClick();
		settle();
		return main.findViewById(R.id.dynamic_lv);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The row view of the list's first item. */
	static View firstRow(ListView lv) {
		// Adapter positions count the list's headers, so the first data item sits at
		// getHeaderViewsCount(); null is passed as the view to reuse, so the adapter builds the
		// row itself.
		return lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
	}

	@Test
	public void feedShowsPostsSwitchesToTradesAndPraises() {
		User u = login("看帖人");
		DynamicApi.Post post = server().dynamic.newPost(1, "券商板块放量", "2030-01-01 09:30:00");
		ListView lv = feed();
		// The post created on the server must be the first item after the headers.
		assertEquals(post.content, ((DynamicItem) lv.getItemAtPosition(lv.getHeaderViewsCount())).getContent());

		View row = firstRow(lv);
		// The praise is checked on both sides: the server post records the user's id and the same
		// row's counter reads 1.
		row.findViewById(R.id.rl_dynamic_praise).performClick();
		settle();
		assertTrue(post.praises.contains(u.id));
		assertEquals("1", ((TextView) row.findViewById(R.id.dynamic_tv_praise)).getText().toString());

		// title popup: 1 = trades of the simulated accounts
		View page = lv;
		// Climbs the parent chain from the list until it reaches the ll_left container, which
		// holds the title view clicked next.
		while (page.getId() != R.id.ll_left) {
			page = (View) page.getParent();
		}
		page.findViewById(R.id.title).performClick();
		// The title click leaves a popup window; its option list is read from the latest popup,
		// and position 1 is clicked with the same value as id.
		ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_opt_lv);
		options.performItemClick(null, 1, 1);
		settle();
		// After the switch the first row must have a tv_tread_content view whose text contains 股.
		assertTrue(((TextView) firstRow(lv).findViewById(R.id.tv_tread_content)).getText().toString().contains("股"));
	}

	@Test
	public void commentAndPraiseChangeTheCounts() {
		User u = login("评论人");
		DynamicApi.Post post = server().dynamic.newPost(2, "银行股还能拿吗", "2030-01-02 09:30:00");
		ListView lv = feed();
		firstRow(lv).findViewById(R.id.rl_dynamic_comment).performClick();
		// Robolectric records the started intent without running it, so the test takes that intent
		// and builds DynamicCommentActivity from it.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DynamicCommentActivity a = start(DynamicCommentActivity.class, opened);

		((EditText) a.findViewById(R.id.dynamic_comment_et_input)).setText("可以继续拿");
		a.findViewById(R.id.dynamic_comment_btn_sent).performClick();
		settle();
		// The send is checked three ways: the success toast, one stored comment on the server and
		// the shown comment count.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server().dynamic.commentsOf("dynamic", post.id).size());
		assertEquals("1", ((TextView) a.findViewById(R.id.dynamic_tv_comment)).getText().toString());

		// tapping the comment's row answers it
		ListView comments = (ListView) a.findViewById(R.id.dynamic_comment_lv);
		// Tapping the first comment after the headers puts the input into reply mode, which shows
		// in a hint naming the commenter.
		comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
		EditText input = (EditText) a.findViewById(R.id.dynamic_comment_et_input);
		assertEquals(a.getString(R.string.dynamic_comment_reply) + "：评论人", input.getHint().toString());
		input.setText("同意");
		a.findViewById(R.id.dynamic_comment_btn_sent).performClick();
		settle();
		// The reply is the second stored comment, and its answerUserId is the first comment's
		// author, here the same user.
		assertEquals(u.id, server().dynamic.commentsOf("dynamic", post.id).get(1).answerUserId);
		boolean shown = false;
		// Rows are built one by one because the reply may sit at any position after the headers;
		// rows without the content view are skipped.
		for (int i = comments.getHeaderViewsCount(); i < comments.getAdapter().getCount(); i++) {
			TextView text = comments.getAdapter().getView(i, null, comments).findViewById(R.id.dynamic_comment_tv_content);
			shown |= text != null && text.getText().toString().equals("回复 评论人 :同意");
		}
		assertTrue(shown);

		// The praise control on the comment screen must update the same server post and its own
		// counter.
		a.findViewById(R.id.rl_dynamic_praise).performClick();
		settle();
		assertTrue(post.praises.contains(u.id));
		assertEquals("1", ((TextView) a.findViewById(R.id.dynamic_tv_praise)).getText().toString());
	}

	@Test
	public void tradeCommentsOpenWhenTheTextLacksTheStock() {
		login("看交易人");
		// The item carries only content and stock fields, and the intent adds model 1 and a
		// dynamic id; the content view must show the content as given.
		DynamicItem item = new DynamicItem();
		item.setContent("买入 100 股");
		item.setStockName("浦发银行");
		item.setStockCode("600000");
		DynamicCommentActivity a = start(DynamicCommentActivity.class,
				new Intent().putExtra("item", item).putExtra("model", "1").putExtra("dynamicId", "200001"));
		assertEquals("买入 100 股", ((TextView) a.findViewById(R.id.dynamic_comment_tv_content)).getText().toString());
	}

	@Test
	public void emptyPostRefusedPostShowsInFeedAndOnProfile() {
		User u = login("发帖人");
		DynamicPublishedActivity a = start(DynamicPublishedActivity.class, new Intent());
		// Publishing with an empty input must show the input hint as a toast and store nothing on
		// the server.
		a.findViewById(R.id.ab_imageBtn).performClick();
		assertEquals(a.getString(R.string.dynamic_comment_bottomview_input_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(server().dynamic.postsOf(u.id).isEmpty());

		((EditText) a.findViewById(R.id.dynamic_published_et_input)).setText("第一次发观点");
		a.findViewById(R.id.ab_imageBtn).performClick();
		settle();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// A successful publish shows the toast and finishes the screen.
		assertTrue(a.isFinishing());

		ListView lv = feed();
		assertEquals("第一次发观点", ((DynamicItem) lv.getItemAtPosition(lv.getHeaderViewsCount())).getContent());
		// The profile takes the user id as a string extra and must list the same post first after
		// its headers.
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent().putExtra("userId", String.valueOf(u.id)));
		ListView rows = profile.findViewById(R.id.lv_user_info);
		assertEquals("第一次发观点", ((DynamicItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getContent());
	}

	@Test
	public void mentionPostsAChatToThePickedUser() {
		User u = login("提到人");
		DynamicPublishedActivity a = start(DynamicPublishedActivity.class, new Intent());
		// The @ label opens a popup; typing 价值 and settling fills its result list.
		a.findViewById(R.id.dynamic_published_label_at).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_search_keyword)).setText("价值");
		settle();
		ListView results = popup.findViewById(R.id.lv_search);
		// Picking result 0 puts the mention into the input, and the appended text follows it.
		results.performItemClick(null, 0, 0);
		EditText input = a.findViewById(R.id.dynamic_published_et_input);
		input.append("你好");
		a.findViewById(R.id.ab_imageBtn).performClick();
		settle();
		// The stored post must have dynamicType 1, user 2 as its only target, and content that
		// wraps @价值小李 in a user tag followed by two spaces and the appended text.
		DynamicApi.Post post = server().dynamic.postsOf(u.id).get(0);
		assertEquals("1", post.dynamicType);
		assertEquals(java.util.Arrays.asList(2), post.userTargets);
		assertEquals("<user id=\"2\">@价值小李</user>  你好", post.content);
	}
}
