/*
 * Pages store slide pictures as full-bleed images and loads each URL through xUtils BitmapUtils,
 * with one drawable shown both while loading and on failure. When there is more than one picture,
 * the reported count is Integer.MAX_VALUE and positions wrap around by modulo, so swiping can go
 * on far past the last picture. Each page's key object is the ImageView itself, which lets
 * isViewFromObject and destroyItem work by identity.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvolia.android.ihealth.entity.GetStoreSlidePictures;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<GetStoreSlidePictures.PicurlResult.Picurl> pictures;
    private BitmapUtils bitmapUtils;
    private Context context;

    public BannerPagerAdapter(Context context, List<GetStoreSlidePictures.PicurlResult.Picurl> pictures) {
        this.context = context;
        this.pictures = pictures;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_store_load_fail);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_store_load_fail);
    }

    @Override
    public int getCount() {
        // A single picture gives a count of 1, so it does not scroll; with 3 pictures, virtual
        // position 7 shows picture 7 % 3 = 1.
        return pictures.size() == 1?pictures.size():Integer.MAX_VALUE;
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
    public Object instantiateItem(ViewGroup container, int position){
        ImageView imageView = new ImageView(context);

        // The modulo maps the large virtual position back into the list.
        bitmapUtils.display(imageView, pictures
                .get(position % pictures.size()).getPicUrl());
        // CENTER_CROP fills the page and trims the overflow instead of letterboxing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        container.addView(imageView);
        return imageView;
    }
}
