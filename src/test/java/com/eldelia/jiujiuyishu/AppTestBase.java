package com.eldelia.jiujiuyishu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import server.ArtServer;

/**
 * What the app's tests share: the replacement server, started once per JVM (it stops when the JVM
 * ends), and a wait that runs the main looper while Volley answers on its own threads.
 */
public abstract class AppTestBase {
	protected static ArtServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ArtServer.start();
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the expected state did not show within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
