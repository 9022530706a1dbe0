/*
 * Lists news items with a time, a title capped at two lines with an end ellipsis, and a thumbnail.
 * A whole-row tap is forwarded by position to an optional OnNewsClickListener.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.NewsEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @remark 新闻列表listview加载
 */
public class NewsListAdapter extends BaseAdapter {

	ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	List<NewsEntity> newsList;
	LayoutInflater inflater;
	private String imageUrl;
	private BitmapUtils bitmapUtils;
	private OnNewsClickListener onNewsClickListener;

	public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
		this.onNewsClickListener = onNewsClickListener;
	}

	public NewsListAdapter(Context context, List<NewsEntity> newsList) {
		this.context = context;
		this.newsList = newsList;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		// The failure image is the same drawable used directly when an item has no image URL.
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.news_img_loading_false));
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news, null);
			viewHolder = new NewsViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_images);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_news_time);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_news_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsViewHolder) convertView.getTag();
		}
		NewsEntity entity = newsList.get(position);
		// Time and title are set only when non-empty. Otherwise the TextView keeps whatever text
		// the recycled row had.
		if (!TextUtils.isEmpty(entity.getNewsTime())) {
			viewHolder.timeText.setText(entity.getNewsTime());
		}
		if (!TextUtils.isEmpty(entity.getNewsTitle())) {
			viewHolder.titleText.setText(entity.getNewsTitle());
			viewHolder.titleText.setLines(2);
			viewHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);
		}
		// Shared field, overwritten on every bind.
		imageUrl = entity.getNewsImg();
		if (!TextUtils.isEmpty(imageUrl)) {
			bitmapUtils.display(viewHolder.imageView,imageUrl);
		} else {
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.news_img_loading_false));
		}
		// A new listener is attached on every bind so the captured position matches the row. With
		// no listener registered, the tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNewsClickListener != null) {
					onNewsClickListener.onNewsClick(position);
				}
			}
		});
		return convertView;
	}

	class NewsViewHolder {
		ImageView imageView;
		TextView titleText;
		TextView timeText;
	}

	public interface OnNewsClickListener {
		public void onNewsClick(int currentPosition);
	}
}
