/*
 * Loads one image off the main thread: params[0] is a consultation id and params[1] is an image
 * name. The shared ImageCache is checked first by name. On a miss the image is fetched from
 * pictures/<id>/<name> under the server base URL, decoded, and cached if decoding succeeded.
 * onPostExecute sets the image only when a bitmap exists, so a failure leaves the view's current
 * image.
 */
package com.telvolia.android.ihealth.httpUtils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telvolia.android.ihealth.config.ServerConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载咨询图片并显示：参数为咨询id和图片名称，先查缓存，没有则从服务器下载后放入缓存
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	public BitmapLoadTask(ImageView imageView, Context context) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// A new instance costs little, since the storage is a static field shared by all
		// instances.
		ImageCache cache = new ImageCache();
		Bitmap bitmap = cache.getBitmap(params[1]);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.baseUrl + "pictures/" + params[0] + "/"
					+ params[1]).openConnection();
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (bitmap != null) {
				cache.putBitmap(params[1], bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
