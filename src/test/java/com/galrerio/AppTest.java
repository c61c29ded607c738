package com.galrerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MusicApiServer;
import standin.Servers;
import standin.SocketStandIn;

/** Runs the app under Robolectric against the stand-in servers, reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static MusicApiServer server;
	protected static SocketStandIn socket;

	@BeforeClass
	public static void startServers() throws Exception {
		if (server == null) {
			socket = SocketStandIn.start();
			server = MusicApiServer.start(0, socket);
			Servers.useProxy(server.port());
		}
	}

	/** Runs the main looper until the condition holds, the app's background requests going on meanwhile. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static boolean requested(String path) {
		for (String uri : server.requests())
			if (uri.contains(path))
				return true;
		return false;
	}
}
