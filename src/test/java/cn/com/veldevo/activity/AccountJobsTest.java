/*
 * Drives the account screens end to end against the in-process stub server. Each test builds real
 * activities, types into fields and clicks views. It lets TestSupport.settle or waitFor run the
 * main looper until the server's replies are handled. It then checks toasts, the application's
 * token and user entity, saved preferences, the server's own records and the next activity
 * started. One server serves the whole JVM, so tests that change a user create a fresh one through
 * newUser.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static cn.com.veldevo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.server.AccountApi;
import cn.com.veldevo.server.StubServer;

/** The account jobs through their screens, against the in-process stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** A fresh account (tests change users), with a mobile login name. */
	private static StubServer.User newUser() {
		// The login name is a fixed prefix plus the current number of server users in four digits;
		// with 12 users it ends in 0012.
		return server().addUser(String.format("1370000%04d", server().users.size()), "123456", "新用户");
	}

	/** Logs the user in as the app keeps a login: token, user entity, saved login name. */
	private static void logIn(StubServer.User u) {
		// Skips LoginActivity entirely. The entity is the server's JSON for the user parsed into
		// UserInfoEntity, so its fields follow that JSON.
		VeldeVoApplication.self.setToken(server().newToken(u));
		VeldeVoApplication.self.setUserInfoEntity(JSON.parseObject(AccountApi.userJson(u).toJSONString(), UserInfoEntity.class));
		VeldeVoApplication.self.getSharedPreferences("LOGIN_INFO", 0).edit().putString("loginName", u.loginName).commit();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so the screen is ready for
		// clicks.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// Each call takes the next intent from the activity's queue of started activities; a
		// second call gives the following one, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String expected) {
		// Waits instead of asserting at once, because the toast appears only after the reply is
		// handled on the main looper.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the view showing the text in the latest dialog. */
	private static void clickInDialog(String label) {
		// findViewsWithText matches substrings regardless of case, so only exact matches are
		// clicked. settle then lets any request sent by the click finish.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(label)) {
				v.performClick();
			}
		}
		settle();
	}

	/** Logs in through LoginActivity; returns the screen. */
	private static LoginActivity loginScreen(String name, String password) {
		// A fresh LoginActivity with no intent is built on each call, so one test can try several
		// logins in a row.
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_moblie, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		settle();
		return login;
	}

	@Test
	public void a1LogIn() {
		// An empty name is refused before any request is sent, so its toast can be read right
		// after the click.
		loginScreen("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		loginScreen("13800000001", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		LoginActivity login = loginScreen("13800000001", "123456");
		// The server maps the issued token to the same user id, and the login name is kept in
		// LOGIN_INFO.
		assertEquals(1, VeldeVoApplication.self.getUserInfoEntity().getUserId());
		assertEquals(1, (int) server().tokens.get(VeldeVoApplication.self.token));
		assertEquals("13800000001", login.getSharedPreferences("LOGIN_INFO", 0).getString("loginName", null));
		assertEquals(CJYDragMenuActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void a2Register() {
		RegisterActivity register = start(RegisterActivity.class, null);
		// A three-digit number is refused on the phone, with no request and no settle needed.
		type(register, R.id.et_mobile, "123");
		click(register, R.id.rl_verifycode);
		assertEquals(register.getString(R.string.mobile_error_tip), ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_mobile, "13600000002");
		click(register, R.id.rl_verifycode);
		settle();
		// The verify-code label changes once a code is sent; only a full-width opening bracket is
		// required in its text.
		assertTrue(text(register, R.id.tv_verifycode).contains("【"));
		// The code is read from the server's record for this number, not received by SMS.
		type(register, R.id.et_verify_code, server().account.smsCode("13600000002"));
		click(register, R.id.bt_next_register);
		settle();
		Intent intent = next(register);
		assertEquals(ResetPassword.class.getName(), intent.getComponent().getClassName());

		ResetPassword reset = start(ResetPassword.class, intent);
		type(reset, R.id.et_username, "新股民");
		type(reset, R.id.et_newPwd, "abcdef");
		// A mismatched confirmation is caught before any request.
		type(reset, R.id.et_newPwd_confirm, "abcdeg");
		click(reset, R.id.btn_finish);
		assertEquals(reset.getString(R.string.confirm_userinfo_password_error), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_newPwd_confirm, "abcdef");
		click(reset, R.id.btn_finish);
		settle();
		assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());
		// Logging in with the new password shows that the server stored both the name and the
		// password.
		loginScreen("13600000002", "abcdef");
		assertEquals("新股民", VeldeVoApplication.self.getUserInfoEntity().getUserName());
	}

	@Test
	public void a3ForgotPassword() {
		StubServer.User u = newUser();
		ForgetPassword forget = start(ForgetPassword.class, null);
		// Asking for a code with no number shown gives the input prompt, not the format error.
		click(forget, R.id.rl_verifycode);
		assertEquals(forget.getString(R.string.mobile_input_tip), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_mobile, u.loginName);
		click(forget, R.id.rl_verifycode);
		settle();
		type(forget, R.id.et_verify_code, server().account.smsCode(u.loginName));
		click(forget, R.id.btn_next);
		settle();

		ResetPassword reset = start(ResetPassword.class, next(forget));
		// ResetPassword opened from the forgot-password flow shows the new-password hint.
		assertEquals(reset.getString(R.string.news_password), ((EditText) reset.findViewById(R.id.et_newPwd)).getHint().toString());
		// Five characters are refused as too simple.
		type(reset, R.id.et_newPwd, "12345");
		type(reset, R.id.et_newPwd_confirm, "12345");
		click(reset, R.id.btn_finish);
		assertEquals(reset.getString(R.string.confirm_userinfo_simpleness_error), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_newPwd, "654321");
		type(reset, R.id.et_newPwd_confirm, "654321");
		click(reset, R.id.btn_finish);
		settle();
		assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());
		// The old password must now fail and the new one log in the same user id.
		loginScreen(u.loginName, "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		loginScreen(u.loginName, "654321");
		assertEquals(u.id, VeldeVoApplication.self.getUserInfoEntity().getUserId());
	}

	@Test
	public void a4LogOut() throws Exception {
		logIn(newUser());
		// A saved stock row lets the test check that logout also empties the local database.
		StockItem stock = new StockItem();
		stock.setStockCode("600000");
		DbUtils db = DbUtils.create(VeldeVoApplication.self);
		db.saveBindingId(stock);
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.setting_outsys);
		// The logout row opens a confirm dialog; only the confirm button logs out.
		clickInDialog("确定");
		assertNull(VeldeVoApplication.self.getUserInfoEntity());
		// Logout leaves an empty token and an empty saved login name, not null.
		assertEquals("", VeldeVoApplication.self.token);
		assertNull(db.findFirst(Selector.from(StockItem.class)));
		assertEquals("", setting.getSharedPreferences("LOGIN_INFO", 0).getString("loginName", null));
		assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
	}

	@Test
	public void a5AccountInfoAndA6Portrait() {
		StubServer.User u = newUser();
		// The email is set on the server's record so the account screen has a value to show.
		u.email = "a5@veldevo.cn";
		logIn(u);
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.setting_tv_account);
		SettingUserAccountActivity account = start(SettingUserAccountActivity.class, next(setting));
		settle();
		assertEquals(u.userName, text(account, R.id.tv_username));
		assertEquals(u.mobile, text(account, R.id.tv_mobile));
		assertEquals(u.email, text(account, R.id.tv_email));

		click(account, R.id.rl_portrait);
		// Entry 1 of userPortraitSelect leads to the gallery, as the GET_CONTENT check confirms.
		clickInDialog(account.getResources().getStringArray(R.array.userPortraitSelect)[1]);
		Intent gallery = next(account);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// No gallery or crop app runs here, so the test hands each result back to the activity
		// itself.
		shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = next(account);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 32-by-32 bitmap in the data extra; waitFor then watches for
		// the entity's portrait value to change.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		String before = VeldeVoApplication.self.getUserInfoEntity().getPortrait();
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, cropped);
		waitFor(() -> !before.equals(VeldeVoApplication.self.getUserInfoEntity().getPortrait()));
		assertEquals(u.portrait, VeldeVoApplication.self.getUserInfoEntity().getPortrait());

		click(account, R.id.iv_userportrait);
		UserPortraitActivity portrait = start(UserPortraitActivity.class, next(account));
		// Only checks that some image arrives in the full-size view.
		waitFor(() -> ((ImageView) portrait.findViewById(R.id.iv_portrait)).getDrawable() != null);
	}

	@Test
	public void a7ChangeUserName() {
		StubServer.User u = newUser();
		logIn(u);
		SettingUserAccountActivity account = start(SettingUserAccountActivity.class, null);
		click(account, R.id.item_username);
		Intent intent = next(account);
		UserInfoModifyNameActivity name = start(UserInfoModifyNameActivity.class, intent);
		// An empty name and an eight-character name are each refused with their own toast before
		// any request.
		type(name, R.id.et_username, "");
		click(name, R.id.ab_textBtn);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_username, "八个字的长长昵称");
		click(name, R.id.ab_textBtn);
		assertEquals("呢称太长了", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_username, "牛市来了");
		click(name, R.id.ab_textBtn);
		// Waits for the server's record to change and a dialog to appear, then settles so the
		// reply is fully handled.
		waitFor(() -> "牛市来了".equals(u.userName) && ShadowDialog.getLatestDialog() != null);
		settle();
		assertEquals("牛市来了", VeldeVoApplication.self.getUserInfoEntity().getUserName());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// Returning RESULT_OK to the account screen must not start another screen.
		shadowOf(account).receiveResult(intent, Activity.RESULT_OK, null);
		assertNull(next(account));
	}

	@Test
	public void a8ChangePassword() {
		StubServer.User u = newUser();
		logIn(u);
		UserInfoModifyPwdActivity pwd = start(UserInfoModifyPwdActivity.class, null);
		// The checks come in order: a mismatch is caught on the phone, a wrong old password is
		// refused by the server, and a correct change sends the user to login.
		type(pwd, R.id.et_oldpwd, "123456");
		type(pwd, R.id.et_newpwd, "222222");
		type(pwd, R.id.et_confirm_pwd, "333333");
		click(pwd, R.id.ab_textBtn);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_oldpwd, "000000");
		type(pwd, R.id.et_confirm_pwd, "222222");
		click(pwd, R.id.ab_textBtn);
		toast("原密码错误");
		type(pwd, R.id.et_oldpwd, "123456");
		click(pwd, R.id.ab_textBtn);
		settle();
		// The server's record holds the new password as typed.
		assertEquals("222222", u.password);
		assertEquals(LoginActivity.class.getName(), next(pwd).getComponent().getClassName());
	}

	@Test
	public void a9BindAndUnbindEmail() {
		StubServer.User u = newUser();
		logIn(u);
		SettingUserAccountActivity account = start(SettingUserAccountActivity.class, null);
		// A new user has no email, shown with the unbound label.
		assertEquals("未绑定", text(account, R.id.tv_email));
		click(account, R.id.item_email);
		BindingFlowActivity flow = start(BindingFlowActivity.class, next(account));
		assertEquals(u.loginName, text(flow, R.id.et_account));
		// The first round checks the phone login name with an SMS code; a wrong code is refused
		// with a toast.
		click(flow, R.id.rl_verifycode);
		settle();
		type(flow, R.id.et_verify_code, "000000");
		click(flow, R.id.bt_next);
		toast("验证码错误");
		type(flow, R.id.et_verify_code, server().account.smsCode(u.loginName));
		click(flow, R.id.bt_next);
		settle();
		// The same screen then asks for an email, with its hint changed.
		assertEquals("邮箱", ((EditText) flow.findViewById(R.id.et_account)).getHint().toString());
		type(flow, R.id.et_account, "new@veldevo.cn");
		click(flow, R.id.rl_verifycode);
		settle();
		type(flow, R.id.et_verify_code, server().account.smsCode("new@veldevo.cn"));
		click(flow, R.id.bt_next);
		settle();
		assertEquals("new@veldevo.cn", u.email);
		assertEquals("new@veldevo.cn", VeldeVoApplication.self.getUserInfoEntity().getEmail());
		// The flow finishes itself once the email is bound.
		assertTrue(flow.isFinishing());

		account = start(SettingUserAccountActivity.class, null);
		click(account, R.id.item_email);
		// With an email bound, the same row opens AccountBindingActivity instead of the binding
		// flow.
		AccountBindingActivity binding = start(AccountBindingActivity.class, next(account));
		assertEquals("new@veldevo.cn", text(binding, R.id.tv_binding_account));
		click(binding, R.id.rl_unbinding);
		// Unbinding goes through without a dialog, and the server's record loses the email.
		toast("成功");
		assertNull(u.email);
	}

	@Test
	public void a10Feedback() {
		logIn(newUser());
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// Sending with an empty box opens a dialog. The feedback count is read only afterwards, so
		// it indexes the next entry.
		click(feedback, R.id.ab_imageBtn);
		assertNotNull(ShadowDialog.getLatestDialog());
		int before = server().account.feedbacks.size();
		type(feedback, R.id.et_feebdack_context, "行情刷新再快一点");
		click(feedback, R.id.ab_imageBtn);
		toast("感谢您的反馈");
		assertEquals("行情刷新再快一点", server().account.feedbacks.get(before).getString("feedback"));
		// A successful send clears the input box.
		assertEquals("", text(feedback, R.id.et_feebdack_context));
	}

	@Test
	public void a11StaticScreensOpenWithTheirTitles() {
		SettingActivity setting = start(SettingActivity.class, null);
		// The three arrays run in step: row i opens screens[i], whose title must be titles[i].
		int[] rows = { R.id.setting_about_chaojiaoyi, R.id.setting_tv_msg_tip_set };
		int[] titles = { R.string.setting_about_us, R.string.setting_msg_tip_set };
		Class<?>[] screens = { AboutVeldeVoActivity.class, MessageNotifySetting.class };
		for (int i = 0; i < rows.length; i++) {
			click(setting, rows[i]);
			@SuppressWarnings("unchecked")
			Activity a = start((Class<Activity>) screens[i], next(setting));
			assertEquals(setting.getString(titles[i]), text(a, R.id.title));
		}
		// MessageTipActivity is started directly, with no intent.
		assertEquals(setting.getString(R.string.setting_msg_tip), text(start(MessageTipActivity.class, null), R.id.title));
		click(setting, R.id.setting_tv_bankroll_manage);
		start(SettingBankrollActivity.class, next(setting));
		// The about-me row is on the account screen, which needs a logged-in user.
		logIn(newUser());
		SettingUserAccountActivity account = start(SettingUserAccountActivity.class, null);
		click(account, R.id.item_about_me);
		assertEquals(account.getString(R.string.setting_userinfo_about_me), text(start(UserInfoAboutMeActivity.class, next(account)), R.id.title));
	}

	/** Three phone contacts. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row gives four values in a fixed order whatever the names in the projection;
			// selection and sort are ignored, and a projection that is not four columns long makes
			// addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			// This number carries a leading country code, which the invite screen drops, as the
			// smsto check shows.
			cursor.addRow(new Object[] { "张三", "+8613900000001", 0, 1 });
			cursor.addRow(new Object[] { "李四", "13900000002", 0, 2 });
			cursor.addRow(new Object[] { "张小五", "13900000003", 0, 3 });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void a12InviteFriends() {
		// Registers the provider under the contacts authority, so the invite screen's contact
		// query reaches it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		AboutVeldeVoActivity about = start(AboutVeldeVoActivity.class, null);
		click(about, R.id.about_us_share);
		InviteFriendActivity invite = start(InviteFriendActivity.class, next(about));
		ListView list = (ListView) invite.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		// A one-character keyword leaves two of the three contacts; an empty keyword restores all
		// of them.
		type(invite, R.id.et_keyword, "张");
		assertEquals(2, list.getAdapter().getCount());
		type(invite, R.id.et_keyword, "");
		assertEquals(3, list.getAdapter().getCount());
		// The rows are ticked through views taken from the adapter, so the selection has to be
		// kept by the adapter, not by the rows on screen.
		for (int i : new int[] { 0, 2 }) {
			View row = list.getAdapter().getView(i, null, list);
			((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
		}
		click(invite, R.id.ab_textBtn);
		Intent sms = next(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The chosen numbers are joined with semicolons in list order.
		assertEquals("smsto:13900000001;13900000003", sms.getDataString());
	}

	@Test
	public void a13CityPicker() {
		logIn(newUser());
		SettingUserAccountActivity account = start(SettingUserAccountActivity.class, null);
		click(account, R.id.item_address);
		Intent pick = next(account);
		UserInfoCityListActivity city = start(UserInfoCityListActivity.class, pick);
		ListView list = (ListView) city.findViewById(R.id.city_listview);
		// The test waits for the adapter, because the city list is filled only after the activity
		// has started.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// Clicking position 2 narrows the list to two entries. Position 0 there finishes with
		// RESULT_OK and the province and city joined by a space.
		list.performItemClick(null, 2, 2);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("广东 广州", shadowOf(city).getResultIntent().getStringExtra("result"));
		// The result is passed back to the account screen by hand, and the screen must show it.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("广东 广州", ((TextView) account.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void a14LoginWindow() {
		LoginWindowActivity window = start(LoginWindowActivity.class, null);
		// The window is visible at once, and cancel finishes it.
		assertEquals(View.VISIBLE, window.findViewById(R.id.ll_loginwindow).getVisibility());
		click(window, R.id.lw_btn_cancel);
		assertTrue(window.isFinishing());
	}
}
