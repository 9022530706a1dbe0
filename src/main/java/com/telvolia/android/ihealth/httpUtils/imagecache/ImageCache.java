/*
 * A process-wide LRU bitmap cache keyed by name. Capacity and entry sizes are both measured in
 * kilobytes, so they can be compared.
 */
package com.telvolia.android.ihealth.httpUtils.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存（所有实例共用），以图片名称为键
 */
public class ImageCache {
	/**
	 * Capacity is one eighth of the heap limit in KB. For example, a 64 MB heap gives 8192 KB,
	 * which holds two 1024x1024 ARGB_8888 bitmaps of 4096 KB each before the least recently used
	 * one is evicted.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public Bitmap getBitmap(String name) {
		return cache.get(name);
	}

	public void putBitmap(String name, Bitmap bitmap) {
		cache.put(name, bitmap);
	}
}
