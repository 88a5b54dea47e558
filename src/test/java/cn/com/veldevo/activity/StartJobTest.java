/*
 * Checks what the launcher activity does on start against the in-process stub server. `welcome()`
 * builds `WelcomeActivity`, advances the main looper past its delay, settles the auto-login and
 * returns the screen it asked to start. `saveLogin` writes the two preference files that activity
 * reads, so each test controls which path is taken.
 */
package cn.com.veldevo.activity;

import static cn.com.veldevo.TestSupport.server;
import static cn.com.veldevo.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.veldevo.R;

/** The start from the launcher activity, against the in-process stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/** Starts WelcomeActivity, waits out its delay and the auto-login; returns the screen it moved on to. */
	private static Intent welcome() {
		server();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advancing the looper by 100 ms runs the welcome screen's delayed step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
		// The start request recorded by the welcome screen's shadow is the screen it moved on to.
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static void saveLogin(String loginName, String password) {
		// Marking the guide as seen means the welcome screen skips the guide. Using `commit`
		// writes both files before the welcome screen reads them.
		VeldeVoApplication.self.getSharedPreferences("GUIDE", Context.MODE_PRIVATE).edit().putString("isGuide", "Y").commit();
		VeldeVoApplication.self.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
				.putString("loginName", loginName).putString("password", password).commit();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		Intent guide = welcome();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		activity.findViewById(R.id.guide_start).performClick();
		assertEquals("Y", activity.getSharedPreferences("GUIDE", Context.MODE_PRIVATE).getString("isGuide", null));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(CJYDragMenuActivity.class.getName(), main.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(CJYDragMenuActivity.class, main).setup().get();
		assertTrue(!home.isFinishing());
	}

	@Test
	public void laterRunsLogInWithTheStoredLogin() {
		// An empty stored login still leads to the main screen, without logging in.
		saveLogin("", "");
		assertEquals(CJYDragMenuActivity.class.getName(), welcome().getComponent().getClassName());
		saveLogin("13800000002", "123456");
		Intent main = welcome();
		// A stored login for user 2 logs in during the welcome step, before the main screen
		// exists.
		assertEquals(2, VeldeVoApplication.self.getUserInfoEntity().getUserId());
		Activity home = Robolectric.buildActivity(CJYDragMenuActivity.class, main).setup().get();
		settle();
		assertEquals("价值小李", ((TextView) home.findViewById(R.id.menu_residemenu_username)).getText().toString());
		// A wrong password sends the user to the login screen instead.
		saveLogin("13800000002", "wrong");
		assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());
	}
}
