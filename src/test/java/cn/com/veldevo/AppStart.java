/*
 * Each pass builds and sets up the activity the current intent names, runs the main looper for a
 * second, and waits until the stub server has gone quiet. It then prints every shown non-empty
 * text and saves a PNG of the decor view. On the guide screen it taps the start button, then
 * follows the next activity started; the walk ends when none is started.
 */
package cn.com.veldevo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veldevo.activity.GuideActivity;

/**
 * The app's start in its host, Robolectric (README: "Start the app"; not one of the tests): brings up the stub server,
 * launches the launcher intent and prints what each screen shows as the app moves on, keeping a picture of each screen
 * in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The limit of five screens stops a chain of screens that keeps starting activities.
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestSupport.settle();
			show(screen, activity);
			if (activity instanceof GuideActivity) {
				activity.findViewById(R.id.guide_start).performClick();
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// The intent names its target only by class name, so the class is loaded by reflection.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void show(int screen, Activity activity) {
		String name = activity.getClass().getSimpleName();
		System.out.println("== screen " + screen + ": " + name);
		View root = activity.getWindow().getDecorView();
		print(root);
		try {
			// A view that has not been laid out has zero size, which createBitmap rejects, hence
			// the minimum of one pixel.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + screen + "-" + name + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   (picture: " + file + ")");
		} catch (Throwable e) {
			System.out.println("   (no picture in this graphics mode: " + e + ")");
		}
	}

	private static void print(View view) {
		// Returning here also skips the children, since a hidden view hides everything under it.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
