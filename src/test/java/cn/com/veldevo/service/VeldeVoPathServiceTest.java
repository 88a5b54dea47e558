/*
 * Builds WelcomeActivity through setup, takes the service intent it started, and creates
 * VeldeVoPathService from that intent; the newest window view is then treated as the floating
 * menu. Four buttons are clicked in turn, and each must start its own activity. The stock and home
 * buttons both open CJYDragMenuActivity and differ only in the "market" extra. Destroying the
 * service must remove the menu from the window manager.
 */
package cn.com.veldevo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.CJYDragMenuActivity;
import cn.com.veldevo.activity.DynamicPublishedActivity;
import cn.com.veldevo.activity.TreadListActivity;
import cn.com.veldevo.activity.WelcomeActivity;

/** The start runs the floating menu service; the menu's buttons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class VeldeVoPathServiceTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void floatingMenuOpensItsScreens() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// getNextStartedService pops the first recorded start, so that start has to be the path
		// service and not some other service started earlier.
		Intent start = shadowOf(welcome).getNextStartedService();
		assertEquals(VeldeVoPathService.class.getName(), start.getComponent().getClassName());
		// Only create() is called, so the menu is expected to be in the window manager after
		// onCreate alone.
		ServiceController<VeldeVoPathService> service = Robolectric.buildService(VeldeVoPathService.class, start).create();
		ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = windows.getViews();
		View menu = views.get(views.size() - 1);

		Intent opened = click(menu, R.id.bt_float_stock);
		assertEquals(CJYDragMenuActivity.class.getName(), opened.getComponent().getClassName());
		assertNull(opened.getStringExtra("market"));
		opened = click(menu, R.id.bt_float_home);
		assertEquals(CJYDragMenuActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("MARKET", opened.getStringExtra("market"));
		assertEquals(TreadListActivity.class.getName(), click(menu, R.id.bt_float_tradelist).getComponent().getClassName());
		assertEquals(DynamicPublishedActivity.class.getName(), click(menu, R.id.bt_float_edit).getComponent().getClassName());

		service.destroy();
		assertTrue(!windows.getViews().contains(menu));
	}

	/**
	 * getNextStartedActivity pops from the application's queue of started activities, so each
	 * click's intent is read before the next click.
	 */
	private Intent click(View menu, int id) {
		menu.findViewById(id).performClick();
		return shadowOf(mApp).getNextStartedActivity();
	}
}
