/*
 * start launches a single PortalServer on a free port the first time it is called and routes HTTP
 * through it on every call. offline routes HTTP to a port where nothing listens. await drives the
 * main looper until a condition holds or 20 seconds pass.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server once for the test JVM and points the proxy setting at it.
 */
public class Backend {

	/**
	 * Kept for the whole JVM; start is synchronized so only one server is ever created.
	 */
	private static PortalServer server;

	public static synchronized PortalServer start() throws Exception {
		if (server == null) {
			server = PortalServer.start(0);
		}
		// The proxy is re-applied on every call, not just on creation, so a test that follows
		// offline() gets the server back.
		return server.useAsProxy();
	}

	/** Points the proxy setting at a closed port, so calls fail as with no network until start() runs again. */
	public static void offline() throws Exception {
		// The socket closes on leaving the try, so the port is left with nothing listening on it.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Runs the main looper until the condition holds: requests finish on background threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 20 000 ms; each round idles the looper, tests the condition and then
		// sleeps 5 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(5);
		}
	}
}
