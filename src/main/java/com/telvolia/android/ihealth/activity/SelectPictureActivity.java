/*
 * Lists every image path in the device's external media store in a grid, and keeps a second list
 * of the paths the user has tapped. A tap toggles its path in or out of that list and redraws the
 * grid so the borders follow. The confirm handler returns the list to the caller.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.miyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片：最多选 intent_max_num 张，"确定"后以 intent_selected_picture 返回所选图片的路径列表
 */
public class SelectPictureActivity extends BaseActivity {
	private List<String> paths = new ArrayList<String>();
	/**
	 * Kept in tap order, not grid order, and handed back in that order.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxNum;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		// Defaults to 4 when the caller sends no limit.
		maxNum = getIntent().getIntExtra("intent_max_num", 4);
		// Reads only the file-path column, newest added first; a null cursor leaves the grid
		// empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView == null ? (ImageView) getLayoutInflater().inflate(
						R.layout.item_select_picture, parent, false) : (ImageView) convertView;
				// The file scheme is added so the loader reads the path as a local file.
				ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView);
				// 选中的图片带蓝色边框
				imageView.setBackgroundColor(selected.contains(paths.get(position)) ? Color.parseColor("#037bff") : Color.TRANSPARENT);
				return imageView;
			}
		};
		GridView gridView = (GridView) findViewById(R.id.gv_select_picture);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A selected path can always be removed; a new one is added only while below
				// maxNum, so with the default 4 a fifth tap does nothing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxNum) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Returns RESULT_OK with the selection even when it is empty.
	 */
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("intent_selected_picture", selected);
		setResult(RESULT_OK, data);
		finish();
	}
}
