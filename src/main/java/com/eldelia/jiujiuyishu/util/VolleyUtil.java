package com.eldelia.jiujiuyishu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列和图片加载器. The ImageLoader keeps decoded bitmaps in a memory cache
 * of 1/8 of the heap; the queue's own disk cache is cacheDir/volley.
 */
public class VolleyUtil {
	private static VolleyUtil instance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private LruCache<String, Bitmap> mCache;

	private VolleyUtil(Context context) {
		// Uses the application context so the singleton does not hold an Activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// Bytes, matched by sizeOf: a 512 MB heap gives a 64 MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same unit as maxSize; counting entries instead would let the cache
				// hold far more.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
	}

	/**
	 * synchronized so two threads cannot create two queues.
	 */
	public static synchronized VolleyUtil getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyUtil(context);
		}
		return instance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	/**
	 * 清空内存中的图片缓存, so the next get() loads the image again. The queue keeps running.
	 */
	public void release() {
		mCache.evictAll();
	}
}
