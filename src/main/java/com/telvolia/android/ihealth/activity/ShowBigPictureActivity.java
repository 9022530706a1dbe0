/*
 * Passes the same ImageView to both steps, so whatever BitmapLoadTask later sets there replaces
 * the cached bitmap shown first; all three keys come from the launching intent.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.httpUtils.imagecache.BitmapLoadTask;
import com.telvolia.android.ihealth.httpUtils.imagecache.ImageCache;
import com.telvolia.android.ihealth.miyun.R;

/**
 * 查看咨询图片的大图：先显示缓存中的图片（picString），再加载该咨询（detailId）的原图（image_name）
 */
public class ShowBigPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_picture);
		ImageView imageView = (ImageView) findViewById(R.id.big_picture);
		Intent intent = getIntent();
		imageView.setImageBitmap(new ImageCache().getBitmap(intent.getStringExtra("picString")));
		// The arguments go in the order detailId, then image_name; a missing extra is passed as
		// null.
		new BitmapLoadTask(imageView, this).execute(intent.getStringExtra("detailId"), intent.getStringExtra("image_name"));
	}
}
