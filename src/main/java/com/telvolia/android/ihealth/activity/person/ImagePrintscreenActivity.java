/*
 * Loads the picture whose path arrives in the "image_url" extra, shrinks it, turns it upright by
 * its EXIF orientation and shows it in a ClipImageLayout for cropping. Submit takes the cropped
 * bitmap, stores it through the media store, resolves that entry's file path and returns it as the
 * "image" extra with RESULT_OK. Exit finishes without setting a result.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.ImageUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.telvolia.android.ihealth.view.ClipImageLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImagePrintscreenActivity extends BaseActivity {

	private ClipImageLayout clipImageLayout;

	private Button exitButton, submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_printscreen);
		Intent intent = getIntent();
		String imagePath = intent.getStringExtra("image_url");
		// 文件路径生成一个bitmap
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		bitmap = compressAndSample(bitmap);
		// 获取组件
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// clipImageLayout must be looked up before this call, because rotateBitmap hands the
		// finished drawable to it.
		correctOrientation(imagePath, bitmap);
		exitButton = (Button) findViewById(R.id.image_bt_exit);
		submitButton = (Button) findViewById(R.id.image_bt_submit);
		bindClickListeners();

	}

	/**
	 * 压缩和缩放图片
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap compressAndSample(Bitmap bitmap) {
		// Re-encodes to JPEG at quality 100 and falls back to quality 70 when that exceeds 1024 KB
		// (integer division of the byte count). It then decodes again with an integer sample size
		// taken from the longer side, landscape against 480 and portrait against 800. For
		// 1920x1080, 1920 / 480 = 4 gives 480x270; for 1080x1920, 1920 / 800 = 2.4 truncates to 2
		// and gives 540x960; a square image keeps size 1. BitmapFactory rounds a sample size down
		// to a power of two, so 6 acts as 4.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// 根据自定义文件大小压缩图片大小
		int maxSize = 1024; // kb
		if (bos.toByteArray().length / 1024 > maxSize) {
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		}
		ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opt);
		opt.inJustDecodeBounds = false;
		int w = opt.outWidth;
		int h = opt.outHeight;
		int size = 1;
		if (w > h && w > 480f) {
			size = (int) (opt.outWidth / 480f);
		} else if (w < h && h > 800f) {
			size = (int) (opt.outHeight / 800f);
		}
		if (size <= 0)
			size = 1;
		opt.inSampleSize = size;
		// 根据options参数压缩图片
		is = new ByteArrayInputStream(bos.toByteArray());
		bitmap = BitmapFactory.decodeStream(is, null, opt);
		return bitmap;
	}

	/**
	 * 旋转图片
	 * 
	 * @param b
	 * @param degrees
	 */
	private void rotateBitmap(Bitmap b, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// 根据matrix参数生成一个新的图片bitmap2
		Bitmap b2 = null;
		try {
			// If memory runs out, the original unrotated bitmap is shown instead. The source is
			// recycled only when a separate bitmap was created, since createBitmap can return the
			// source itself, for example at 0 degrees.
			b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (b2 == null) {
			b2 = b;
		}
		if (b != b2) {
			b.recycle(); // release bitmap from memory
		}
		BitmapDrawable drawable = new BitmapDrawable(b2);

		clipImageLayout.setDrawable(drawable);
	}

	/**
	 * 校准图片方向
	 * 
	 * @param imagePath
	 * @param b
	 */
	private void correctOrientation(String imagePath, Bitmap b) {
		// Flipped, transposed or undefined orientation values and an unreadable file all leave 0,
		// so the image is still shown, unrotated.
		int degrees = 0;
		try {
			ExifInterface ei = new ExifInterface(imagePath);
			int orientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				degrees = 0;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		rotateBitmap(b, degrees);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception thrown from clipping through to the path lookup is caught and
					// reported with a toast, leaving the screen open.
					Bitmap bitmap = clipImageLayout.clip();

					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null));
					Intent intent = new Intent();
					intent.putExtra("image",
							ImageUtils.getRealPathFromUri(
									getApplicationContext(), uri));
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(ImagePrintscreenActivity.this, "图片读取出错");
				}
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
