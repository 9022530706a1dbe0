/*
 * Image helpers for picking and uploading pictures: one turns a picture Uri into a file path, the
 * other shrinks, compresses and Base64-encodes the file at a path.
 */
package com.telvolia.android.ihealth.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 由图片的Uri（content:// 或 file://）得到文件路径，查不到时返回null
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		// A Uri without a scheme is treated as a plain path.
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Throws if the provider has no DATA column. A null cursor or an empty one gives
				// null.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 把图片文件缩小到720x1280以内，压缩为JPEG后转为Base64字符串（不换行）
	 */
	public static String encodeImageToBase64(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit. For example, a 3000x4000 photo steps
		// through 1, 2, 4 and 8, and decodes at 375x500. The loop only produces powers of two,
		// which the decoder expects.
		while (options.outWidth / sampleSize > 720 || options.outHeight / sampleSize > 1280) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 40 of 100 gives up detail for a shorter upload string. The bitmap is recycled
		// afterwards, since only the compressed bytes are returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		bitmap.recycle();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
