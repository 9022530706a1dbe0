// Stand-in for xUtils 2's BitmapUtils: shows a picture from an http(s) URL (fetched off the main
// thread) or a local file path in an ImageView, with the loading and failure images configured.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The address each view waits for, so a late answer for a recycled view is dropped. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Drawable loadingImage;
	private Drawable failedImage;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The image shown while a picture loads. */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = context.getResources().getDrawable(resId);
		return this;
	}

	/** The image shown when a picture can't be had. */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		return configDefaultLoadFailedImage(context.getResources().getDrawable(resId));
	}

	/** The image shown when a picture can't be had. */
	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		failedImage = drawable;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public void display(final ImageView view, final String uri) {
		// Here the earlier fetch still runs to its end and only its answer is dropped, whereas
		// xUtils cancels the earlier load task.
		PENDING.remove(view);
		if (uri == null || uri.length() == 0) {
			show(view, failedImage);
			return;
		}
		Bitmap cached = memoryCacheEnabled ? MEMORY.get(uri) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
		} else if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			// Local files are decoded on the calling thread here, whereas xUtils loads them in its
			// background task like URLs.
			shown(view, uri, BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri));
		} else {
			show(view, loadingImage);
			PENDING.put(view, uri);
			LOADER.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = fetch(uri);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (uri.equals(PENDING.get(view))) {
								PENDING.remove(view);
								shown(view, uri, bitmap);
							}
						}
					});
				}
			});
		}
	}

	private void shown(ImageView view, String uri, Bitmap bitmap) {
		if (bitmap == null) {
			show(view, failedImage);
			return;
		}
		if (memoryCacheEnabled) {
			MEMORY.put(uri, bitmap);
		}
		view.setImageBitmap(bitmap);
	}

	private static void show(ImageView view, Drawable drawable) {
		Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
		view.setImageDrawable(state != null ? state.newDrawable() : drawable);
	}

	/** Reads the picture from the disk cache or the network; null when neither gives one. */
	private Bitmap fetch(String uri) {
		File file = diskCacheEnabled ? cacheFile(uri) : null;
		if (file != null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] bytes = readAll(connection.getInputStream());
			// The picture is decoded at full size here, whereas xUtils scales it down to its
			// display config's maximum size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null && file != null) {
				store(file, bytes);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void store(File file, byte[] bytes) {
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private File cacheFile(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(new File(context.getCacheDir(), "xBitmapCache"), new BigInteger(1, digest).toString(16));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
