/*
 * Shows the image whose path comes in the "image" extra, rotated to match its EXIF orientation, so
 * the user can confirm deleting it. The right title action returns RESULT_OK with the "id" extra
 * echoed back as "imageid"; the left action closes without a result.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.ImageView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;

import java.io.IOException;

/**
 * Delete the bitmap.
 *
 */
public class DeleteBitmapActivity extends BaseActivity {
	private int imageId;
	private ImageView imageView;
	
	private void rotateBitmap(Bitmap b, int degrees) {
	    Matrix m = new Matrix();
	    m.postRotate(degrees);
	    Bitmap b2 = null;
	    // On OutOfMemoryError b2 stays null, and the unrotated bitmap is shown instead.
	    try {
	        b2 = Bitmap.createBitmap(
	                b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	    } catch (OutOfMemoryError ex) {
	        // We have no memory to rotate. Use the original bitmap.
	    }
	    if (b2 == null) {
	        b2 = b;
	    }
	    // createBitmap can return the source itself, as for a 0° rotation, so the original is
	    // recycled only when a separate rotated copy was made.
	    if (b != b2) {
	        b.recycle();
	    }
	    imageView.setImageBitmap(b2);
	}
	
	private void applyExifRotation(String filePath, Bitmap bitmap) {
		int orientation = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; mirrored or unknown orientations, and
			// an unreadable file, leave 0, so the image is still shown unrotated.
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:	
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		rotateBitmap(bitmap, orientation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_bitmap);
		String filePath = getIntent().getStringExtra("image");
		// -1 is echoed back if the caller sent no id.
		imageId = getIntent().getIntExtra("id", -1);
		imageView = (ImageView) findViewById(R.id.delete_image);
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName("删除图片");
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleRightImage(R.drawable.delete_image);
		titleView.setTitleClickListener(new TitleView.TitleClickListener() {
			@Override
			public void onTitleClick(int index) {
				switch (index) {
				case 0:
					finish();
					break;

				case 1:
					Intent intent = new Intent();
					intent.putExtra("imageid", imageId);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
			}
		});

		applyExifRotation(filePath, bitmap);
	}

}
