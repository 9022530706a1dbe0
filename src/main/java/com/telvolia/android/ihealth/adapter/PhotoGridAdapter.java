/*
 * Backs a grid of photo slots built from a list of Photo entries. A slot with a file path shows
 * that image through Universal Image Loader, and a slot without one shows an add-picture image.
 * The constructor sets up the shared ImageLoader with a default configuration for the given
 * context. Each getView call inflates a new item view and does not reuse convertView.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvolia.android.ihealth.entity.Photo;
import com.telvolia.android.ihealth.miyun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private List<Photo> photos;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public PhotoGridAdapter(Context context, List<Photo> photos) {
		super();
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		// ImageLoader is a process-wide singleton, so this init affects every caller that uses
		// getInstance.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// only the first five positions get a view
		if (position < 5) {
			itemView = inflater.inflate(R.layout.item_gv_photo, null);
			ImageView photoImageView = (ImageView) itemView.findViewById(R.id.iv_photo);
			Photo photo = photos.get(position);
			if (photo.getPhoto() != null) {
				imageLoader.displayImage("file://" + photo.getPhoto(), photoImageView, displayOptions);
			} else {
				photoImageView.setImageResource(R.drawable.add_picture);
			}
		}
		return itemView;
	}
}
