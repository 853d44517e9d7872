/*
 * Tests BaseImageLoader against a local HTTP server that counts requests, serving a 4×4 PNG for
 * /a.png and 404 for any other path. Each load uses a new loader and a new ImageView, so only the
 * disk cache in the img folder under the cache dir carries over between loads. The hit count
 * therefore shows whether the network was used. The anonymous subclass fixes the failure bitmap, a
 * 50% memory cache, two threads, and a URL pattern that prefixes the server root.
 */
package cn.welravia.wisdom.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseImageLoaderTest {
	/**
	 * The failure bitmap, compared by identity with assertSame.
	 */
	private final Bitmap fail = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	/**
	 * Put on the view right after loadUrl, so any other bitmap seen afterwards must have come from
	 * the loader.
	 */
	private final Bitmap marker = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
	private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
	/**
	 * Set once the server's port is known; patternUrl reads it, so loaders may fetch only after
	 * that.
	 */
	private String root;

	private BaseImageLoader loader() {
		return new BaseImageLoader(RuntimeEnvironment.getApplication()) {
			public Bitmap getLoadFailImage() { return fail; }
			public float getMemoryCacheSizePercent() { return 0.5f; }
			public String getImageDir() { return dir.getPath(); }
			public int getThreadCount() { return 2; }
			public String patternUrl(String url) { return root + url; }
		};
	}

	/** Loads url into a fresh view and returns what the view finally shows. */
	private Bitmap load(BaseImageLoader loader, String url) throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		loader.loadUrl(view, url);
		view.setImageBitmap(marker);
		// Polls for up to about 5 seconds (250 rounds of 20 ms), idling the main looper each round
		// so that work posted to it can set the bitmap.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			if (shown != marker) {
				return shown;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("image never shown");
	}

	@Test
	public void downloadsOnceThenUsesDiskCacheAndShowsFailImageOnError() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		final byte[] png = out.toByteArray();
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port, and root is then built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			boolean ok = ex.getRequestURI().getPath().equals("/a.png");
			// A length of -1 tells HttpExchange there is no body, which is used for the 404.
			ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.length : -1);
			if (ok) {
				ex.getResponseBody().write(png);
			}
			ex.close();
		});
		server.start();
		root = "http://localhost:" + server.getAddress().getPort() + "/";
		try {
			Bitmap first = load(loader(), "a.png");
			assertNotSame(fail, first);
			assertEquals(1, hits.get());
			// a new loader has an empty memory cache: the image comes from the disk cache
			assertNotSame(fail, load(loader(), "a.png"));
			assertEquals(1, hits.get());
			assertSame(fail, load(loader(), "missing.png"));
			// The missing file still costs one request and ends with the failure bitmap shown.
			assertEquals(2, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
