/*
 * Opens screens from the main screen's left menu and checks them against data placed on the stub
 * server. `fromMenu` builds a fresh main screen, clicks a menu item and starts whatever screen
 * that click asked for. `tapFirstMessage` then opens the first message row of a message screen.
 * The tests log in, seed posts, follows and comments through `server().dynamic`, and assert on the
 * intents and screen text that result.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.activity.DynamicJobsTest.login;
import static cn.com.veldevo.activity.DynamicJobsTest.start;
import static cn.com.veldevo.activity.PeopleJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.DynamicComment;
import cn.com.veldevo.bean.NewsItem;
import cn.com.veldevo.server.DynamicApi;
import cn.com.veldevo.server.StubServer.User;

/** News with favourites, and the message screens. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/** The screen a left-menu item of the main screen opens. */
	static <T extends Activity> T fromMenu(int item, Class<T> type) {
		// A fresh main screen per call, so each menu opening starts from the same state.
		Activity main = Robolectric.buildActivity(CJYDragMenuActivity.class).setup().get();
		main.findViewById(item).performClick();
		// `nextStarted` reads the application's shadow, so it catches starts made by any activity,
		// including this one.
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Fails first if the menu item started a different screen than the caller expects.
		return start(type, intent);
	}

	/** Taps the first message row of the screen and returns the intent it starts. */
	static Intent tapFirstMessage(Activity screen) {
		ListView lv = screen.findViewById(R.id.remind_lv);
		// With a null convert view, `getView` builds the first row new. The click goes to its
		// inner `ll_temp_top` view, which carries the row's click handling, rather than to the
		// list.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_temp_top).performClick();
		return nextStarted();
	}

	@Test
	public void newsListDetailFavouriteAndFavourites() {
		User u = login("读新闻");
		MyNewsActivity news = fromMenu(R.id.menu_item_news, MyNewsActivity.class);
		ListView lv = news.findViewById(R.id.news_lv);
		// Skipping the header count makes this index the first news row, whatever headers the list
		// adds.
		NewsItem first = (NewsItem) lv.getItemAtPosition(lv.getHeaderViewsCount());
		assertEquals(server().dynamic.news.get(0).title, first.getTitle());
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		NewsDetalsActivity detail = start(NewsDetalsActivity.class, nextStarted());
		assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.news_details_title)).getText().toString());

		detail.findViewById(R.id.news_details_btn_favorites).performClick();
		settle();
		// The favourites set holds boxed integers, so the id is boxed before the lookup.
		assertTrue(server().dynamic.collectsOf(u.id).contains(Integer.valueOf(first.getId())));
		FavoritesActivity favorites = fromMenu(R.id.menu_item_news_favorites, FavoritesActivity.class);
		ListView rows = favorites.findViewById(R.id.favorites_lv);
		assertEquals(first.getId(), ((NewsItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getId());
	}

	@Test
	public void privateChatsTradePushesAndCommentsOpenTheirScreens() {
		User u = login("收消息");
		// A post by user 2 that mentions `u` through a user tag and targets `u` turns up as a
		// private chat for `u`.
		DynamicApi.Post chat = server().dynamic.newPost(2, "<user id=\"" + u.id + "\">@收消息</user> 看看招行", "2030-01-03 10:00:00");
		chat.userTargets.add(u.id);
		// With `u` following user 2, user 2's trade pushes also reach `u`'s trade messages.
		server().dynamic.following(u.id).add(2);
		DynamicApi.Post mine = server().dynamic.newPost(u.id, "我的观点", "2030-01-03 11:00:00");
		// A comment by user 3 on `u`'s own post is what the replies screen lists.
		server().dynamic.addComment("dynamic", mine.id, 3, mine.userId, "说得对", "2030-01-03 12:00:00");

		MessageRemindActivity chats = fromMenu(R.id.menu_item_private_chat, MessageRemindActivity.class);
		Intent opened = tapFirstMessage(chats);
		assertEquals(PrivateChatCommentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(String.valueOf(chat.id), opened.getStringExtra("dynamicId"));
		start(PrivateChatCommentActivity.class, opened);

		MessageRemindActivity trades = fromMenu(R.id.menu_item_trade_msg, MessageRemindActivity.class);
		opened = tapFirstMessage(trades);
		assertEquals("1", opened.getStringExtra("model"));
		// A trade message's `dynamicId` is user 2's order count plus 2 × 100000, e.g. 5 orders
		// give "200005".
		assertEquals(server().trade.orders(2).size() + 2 * 100000, Integer.parseInt(opened.getStringExtra("dynamicId")));
		Spanned header = (Spanned) ((TextView) start(DynamicCommentActivity.class, opened).findViewById(R.id.dynamic_comment_tv_content)).getText();
		// The header text of a trade push carries exactly one coloured span.
		assertEquals(1, header.getSpans(0, header.length(), ForegroundColorSpan.class).length);

		MessageRemindActivity replies = fromMenu(R.id.menu_item_reply, MessageRemindActivity.class);
		opened = tapFirstMessage(replies);
		assertEquals(DynamicCommentActivity.class.getName(), opened.getComponent().getClassName());
		DynamicCommentActivity comments = start(DynamicCommentActivity.class, opened);
		assertEquals("说得对", ((TextView) comments.findViewById(R.id.dynamic_comment_tv_content)).getText().toString());
		ListView rows = (ListView) comments.findViewById(R.id.dynamic_comment_lv);
		assertEquals("说得对", ((DynamicComment) rows.getItemAtPosition(rows.getHeaderViewsCount())).getContent());
	}

	@Test
	public void aChatWithAnotherAtSignAfterTheMentionShows() {
		User u = login("收邮件");
		// The text after the mention holds a second `@`, and it must survive whole in the row,
		// which `endsWith` checks.
		server().dynamic.newPost(2, "<user id=\"" + u.id + "\">@收邮件</user> 写信到 li@example.cn", "2030-01-04 10:00:00").userTargets.add(u.id);
		ListView lv = (ListView) fromMenu(R.id.menu_item_private_chat, MessageRemindActivity.class).findViewById(R.id.remind_lv);
		TextView content = lv.getAdapter().getView(0, null, lv).findViewById(R.id.private_chat_content);
		assertTrue(content.getText().toString().endsWith("写信到 li@example.cn"));
	}
}
