package cn.com.veldevo;

import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import cn.com.veldevo.server.StubServer;

/** What the job tests share: the in-process stub server, and waiting for the app's HTTP replies. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stub server, started once per JVM on the port the app's settings name. */
	public static StubServer server() {
		try {
			String base = RuntimeEnvironment.getApplication().getString(R.string.interfaceUrl);
			return StubServer.startOnce(new URL(base).getPort());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			sleep(20);
		}
	}

	/** Runs the main looper until the server has answered everything and the replies have been handled. */
	public static void settle() {
		int quiet = 0;
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
			quiet = server().busy.get() == 0 ? quiet + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
