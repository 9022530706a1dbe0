/*
 * Pages product detail images, one ImageView per page, loaded through xUtils BitmapUtils with one
 * drawable shown both while loading and on failure. The count equals the number of images, so
 * paging stops at the last one. Each page's key object is the ImageView itself, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.telvolia.android.ihealth.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvolia.android.ihealth.entity.GetGoodsDetailsEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GoodsBannerPagerAdapter extends PagerAdapter {
	private List<GetGoodsDetailsEntity.GoodsDetailsResult.GoodsDetails.GoodsDetailsImage> images;
	private BitmapUtils bitmapUtils;
	private Context context;

	public GoodsBannerPagerAdapter(Context context, List<GetGoodsDetailsEntity.GoodsDetailsResult.GoodsDetails.GoodsDetailsImage> images) {
		this.context = context;
		this.images = images;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_home_page_load_fail);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_home_page_load_fail);
	}

	@Override
	public int getCount() {
		// No wraparound: with 4 images the pager has exactly 4 pages.
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);

		// Since position is always below the count, the modulo returns position unchanged; with 3
		// images, position 2 gives 2 % 3 = 2.
		bitmapUtils.display(imageView, images.get(position % images.size()).getImgUrl());
		// Fixed 360 by 360 pixel size given with ActionBar's LayoutParams class.
		imageView.setLayoutParams(new ActionBar.LayoutParams(360, 360));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
			// The view must be added to the container before it is returned as the page key.
			container.addView(imageView);
		return imageView;
	}
}
