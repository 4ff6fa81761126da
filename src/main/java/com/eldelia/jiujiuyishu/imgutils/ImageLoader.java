/*
 * Loads remote images into ImageViews through three levels: a process-wide LruCache of bitmaps, a
 * per-instance folder of downloaded files, and the network. DisplayImage records which URL each
 * view last asked for and shows a memory hit at once. Otherwise it blanks the view and queues a
 * PhotoLoader on a pool of five threads shared by all instances. The loader reads the file cache
 * or downloads into it, decodes with downsampling, stores the bitmap in memory and posts it to the
 * main thread. There it is set only if the view still wants that URL.
 */
package com.eldelia.jiujiuyishu.imgutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 异步加载网络图片: memory cache, then the file cache in cacheDir, then the network. Downloads run on
 * a small thread pool and the bitmap is set on the main thread. Bitmaps wider than the screen are
 * scaled down when decoded.
 */
public class ImageLoader {
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * The budget is one eighth of the max heap, counted in bytes through sizeOf: a 1000x1000
	 * bitmap at 4 bytes per pixel costs 4,000,000.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/**
	 * A main-looper handler, so bitmaps decoded on pool threads are set on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 每个ImageView最后请求的地址, so a recycled view only gets its latest image
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Per instance, so a subclass passing another dirName keeps separate files while sharing the
	 * static memory cache and pool.
	 */
	private final File cacheDir;
	private final int maxWidth;

	public ImageLoader(Context context) {
		this(context, "images");
	}

	protected ImageLoader(Context context, String dirName) {
		cacheDir = new File(context.getCacheDir(), dirName);
		cacheDir.mkdirs();
		// Screen width in pixels, which decodeFile uses to choose the sample size.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 显示图片. With isLoadOnlyFromCache the network is not used.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// Recorded before anything else, so a load still in flight for this view's previous URL
		// sees the change and drops its bitmap.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Cleared so a recycled view does not show its old image while this one loads.
		imageView.setImageBitmap(null);
		executorService.submit(new PhotoLoader(url, imageView, isLoadOnlyFromCache));
	}

	/**
	 * 清空内存和文件缓存
	 */
	public void clearCache() {
		// The memory cache is static, so this empties it for every ImageLoader, while only this
		// instance's folder is deleted.
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		// The file name is the URL's hashCode as a decimal string, which may start with '-'.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = decodeFile(f);
		// A cache-only request stops here and returns null when no file exists.
		if (b != null || isLoadOnlyFromCache) {
			return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is deleted so a later call downloads again instead of decoding a
			// truncated file.
			f.delete();
			return null;
		}
	}

	// 按屏幕宽度缩小解码
	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		// A 2400 px image on a 1080 px screen gets scale 2 (1200 ≥ 1080), then stops because 600 <
		// 1080, so it decodes about 1200 px wide.
		while (maxWidth > 0 && o.outWidth / (scale * 2) >= maxWidth) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// A view with no entry, or one now tied to another URL, counts as reused and the result is
		// dropped.
		return tag == null || !tag.equals(url);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final boolean isLoadOnlyFromCache;

		PhotoLoader(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.isLoadOnlyFromCache = isLoadOnlyFromCache;
		}

		@Override
		public void run() {
			// Skips the work when the view has already moved on before the task starts.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bmp = getBitmap(url, isLoadOnlyFromCache);
			if (bmp == null) {
				return;
			}
			// Cached even if the view has moved on, so a later request for this URL hits memory.
			memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been rebound
					// during the download.
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}
}
