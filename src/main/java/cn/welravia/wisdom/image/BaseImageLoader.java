/*
 * Loads images into ImageViews through a memory LRU cache, a disk cache keyed by the URL's MD5,
 * and a lazily created thread pool. loadUrl checks memory, shows the fail image as a placeholder
 * and queues a download; the worker waits while paused, reads or downloads the file, decodes it
 * scaled to the requested bounds, caches it and posts show to the main thread. show drops results
 * for views since bound to another URL and, while paused, parks them in mWaitShow until
 * startLoading runs them. Subclasses supply the directory, thread count, cache share, URL rule and
 * fail image.
 */
package cn.welravia.wisdom.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载基类：内存缓存 + SD卡缓存 + 线程池下载，子类给出目录、线程数、缓存比例、URL规则和失败图片
 */
public abstract class BaseImageLoader {

	/** 已解码的资源图片（key为资源id），所有加载器共用 */
	protected static Map<Integer, Bitmap> bitMap = new HashMap<Integer, Bitmap>();

	protected Context mContext;

	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mPool;
	/**
	 * Bound to the main looper so show always runs on the UI thread, whichever pool thread
	 * finished the download.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个组件当前要显示的URL，列表复用组件时旧结果不再显示 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	/** 暂停期间下载完成、等待显示的任务 */
	private final List<Runnable> mWaitShow = new ArrayList<Runnable>();
	private final Object mPauseLock = new Object();
	private boolean isPause = false;
	/**
	 * When true, results finished during a pause are shown at once instead of waiting for
	 * startLoading.
	 */
	private boolean isRealTimeShowImage = false;

	public BaseImageLoader(Context context) {
		this.mContext = context;
	}

	/** 加载失败时显示的图片，可为null */
	public abstract Bitmap getLoadFailImage();

	/** 内存缓存占可用内存四分之一的比例 */
	public abstract float getMemoryCacheSizePercent();

	/** SD卡缓存目录 */
	public abstract String getImageDir();

	/** 下载线程数 */
	public abstract int getThreadCount();

	/** 把图片路径转成完整URL */
	public abstract String patternUrl(String url);

	/** 路径中已带有http或https地址，不用再加图片根地址 */
	protected static boolean isFullUrl(String url) {
		return url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0;
	}

	public void loadUrl(ImageView view, String url) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Without explicit bounds the image is scaled against the full screen size.
		loadUrl(view, url, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 加载图片到组件，图片按maxW*maxH压缩
	 */
	public void loadUrl(final ImageView view, String url, final int maxW, final int maxH) {
		final String fullUrl = patternUrl(url);
		// Recorded before any async work, so a later load into the same view, as in a reused list
		// row, makes this load's result stale.
		mViewUrls.put(view, fullUrl);
		// A hit from an earlier load of the same full URL is shown synchronously with no
		// placeholder.
		Bitmap bitmap = StringUtil.isEmpty(fullUrl) ? null : getMemoryCache().get(fullUrl);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// The fail image doubles as the placeholder while the download runs.
		if (getLoadFailImage() != null) {
			view.setImageBitmap(getLoadFailImage());
		}
		if (StringUtil.isEmpty(fullUrl)) {
			return;
		}
		getPool().execute(new Runnable() {
			@Override
			public void run() {
				waitIfPause();
				final Bitmap bm = loadBitmap(fullUrl, maxW, maxH);
				if (bm != null) {
					// Failed loads are not cached, so the next loadUrl for the URL tries again.
					getMemoryCache().put(fullUrl, bm);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// this is the posted Runnable itself, handed to show so it can be queued
						// in mWaitShow and re-run after a pause.
						show(view, fullUrl, bm, this);
					}
				});
			}
		});
	}

	private void show(ImageView view, String url, Bitmap bm, Runnable task) {
		if (isPause && !isRealTimeShowImage) {
			mWaitShow.add(task);
			return;
		}
		// Example: a row first asked for A, then for B; when A finishes mViewUrls holds B, so A is
		// not shown, though it stays in the memory cache.
		if (!url.equals(mViewUrls.get(view))) {
			return;
		}
		if (bm != null) {
			view.setImageBitmap(bm);
		} else if (getLoadFailImage() != null) {
			view.setImageBitmap(getLoadFailImage());
		}
	}

	/**
	 * 先读SD卡缓存，没有则下载到缓存目录再解码
	 */
	private Bitmap loadBitmap(String url, int maxW, int maxH) {
		try {
			File file = null;
			String dir = getImageDir();
			// If no directory is set or it cannot be created, file stays null and the image is
			// decoded straight from the stream, with no disk cache and no scaling.
			if (!StringUtil.isEmpty(dir) && (new File(dir).isDirectory() || new File(dir).mkdirs())) {
				// The MD5 hex of the URL gives a fixed-length file name, so one URL always maps to
				// the same file.
				file = new File(dir, MD5.getMD5Str(url));
			}
			if (file == null || !file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				try {
					// Any non-200 response is a failed load and nothing is written to disk.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream in = conn.getInputStream();
					if (file == null) {
						return BitmapFactory.decodeStream(in);
					}
					// The download goes to a temporary file in the same directory and is renamed
					// only after the last byte, so the final name never holds a partial image.
					File tmp = File.createTempFile("img", null, file.getParentFile());
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					tmp.renameTo(file);
				} finally {
					conn.disconnect();
				}
			}
			// Decodes with a power-of-two sample size so the bitmap still covers maxW by maxH
			// where it can.
			Bitmap bm = BitmapUtil.compressBitmapFromFile(file.getPath(), maxW, maxH);
			if (bm == null) {
				// A file that cannot be decoded is deleted so the next request downloads it again
				// instead of reusing it.
				file.delete();
			}
			return bm;
		} catch (Exception e) {
			Log.e("load image " + url + ": " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			// On memory exhaustion the whole memory cache is evicted to free bitmaps, and this
			// load reports failure.
			clearMemeryCache();
			return null;
		}
	}

	private void waitIfPause() {
		synchronized (mPauseLock) {
			// Re-checks the flag after every wake-up; an interrupt ends the wait and the download
			// goes ahead even while paused.
			while (isPause) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (mMemoryCache == null) {
			// Budget in KB is a quarter of the maximum heap times the subclass share. Example: a
			// 64 MB heap is 65536 KB, a quarter is 16384, times 0.5 is 8192 KB; Math.max keeps it
			// at least 1.
			int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4 * getMemoryCacheSizePercent());
			mMemoryCache = new LruCache<String, Bitmap>(Math.max(size, 1)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Entry size in KB to match the budget unit; a bitmap under 1 KB counts as 0.
					return value.getRowBytes() * value.getHeight() / 1024;
				}
			};
		}
		return mMemoryCache;
	}

	private synchronized ExecutorService getPool() {
		if (mPool == null) {
			int n = getThreadCount();
			// 加载器随列表、页面创建，空闲线程30秒后退出，不常驻
			ThreadPoolExecutor pool = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "image-loader");
					// Daemon threads do not keep the JVM running.
					t.setDaemon(true);
					return t;
				}
			});
			// Core and maximum sizes are equal, so without this the core threads would never time
			// out.
			pool.allowCoreThreadTimeOut(true);
			mPool = pool;
		}
		return mPool;
	}

	/** 清空内存缓存 */
	public void clearMemeryCache() {
		getMemoryCache().evictAll();
	}

	/** 继续加载（如列表停止滚动），显示暂停期间完成的图片 */
	public void startLoading() {
		synchronized (mPauseLock) {
			// Clearing the flag under the lock and calling notifyAll wakes every worker blocked in
			// waitIfPause.
			isPause = false;
			mPauseLock.notifyAll();
		}
		// Copied and cleared before running, because each task calls show, which can add it back
		// to mWaitShow.
		List<Runnable> tasks = new ArrayList<Runnable>(mWaitShow);
		mWaitShow.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}

	/** 暂停加载（如列表滚动中） */
	public void stopLoading() {
		synchronized (mPauseLock) {
			// Pausing only holds new work: downloads already past waitIfPause still finish and
			// their results queue in show.
			isPause = true;
		}
	}

	/** 暂停加载期间，下载完成的图片是否也立即显示 */
	public void setIsRealTimeShowImage(boolean isRealTimeShowImage) {
		this.isRealTimeShowImage = isRealTimeShowImage;
	}
}
