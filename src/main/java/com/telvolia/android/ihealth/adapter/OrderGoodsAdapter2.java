/*
 * Lists the goods of one order. Each row loads the goods image through xUtils' BitmapUtils and
 * shows the name, spec and quantity. Rows are reused through a GoodsViewHolder kept as the view's
 * tag, and every bind rewrites the image and the three texts, so nothing from an earlier item
 * stays. One BitmapUtils is built in the constructor and shared by all rows of this adapter.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetUserOrdersList.GetUserOrdersListResult.OrdersList.GoodsList;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderGoodsAdapter2 extends BaseAdapter {

	private List<GoodsList> goodsList;
	private LayoutInflater inflater;
	/**
	 * Created and configured with the context once, before any getView call.
	 */
	private BitmapUtils bitmapUtils;

	public OrderGoodsAdapter2(Context context, List<GoodsList> goodsList) {
		super();
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		// the same image is used while loading and when loading fails
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_order_details_load_fail);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_order_details_load_fail);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder viewHolder ;
		// The layout is inflated and its four child views are looked up only for a new row.
		if(convertView == null){
			viewHolder = new GoodsViewHolder();
			convertView = inflater.inflate(R.layout.item_order_record_child, null);
			viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_child);
			viewHolder.goodsTitle = (TextView) convertView.findViewById(R.id.tv_goods_title_child);
			viewHolder.goodsStandard = (TextView) convertView.findViewById(R.id.tv_goods_standard_child);
			viewHolder.goodsNum = (TextView) convertView.findViewById(R.id.tv_goods_order_record_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GoodsViewHolder) convertView.getTag();
		}
		// Runs on every bind with the image URL of the current goods entry, so a recycled row
		// switches to that entry's image; the configured placeholder shows while it loads.
		bitmapUtils.display(viewHolder.goodsImage, goodsList.get(position).getErp_goods_img());
		// Name, spec and quantity are passed to setText straight from the goods entry, with no
		// formatting.
		viewHolder.goodsTitle.setText(goodsList.get(position).getErp_goods_name());
		viewHolder.goodsStandard.setText(goodsList.get(position).getErp_goods_spec());
		viewHolder.goodsNum.setText(goodsList.get(position).getErp_goods_qty());
		return convertView;
	}
	/**
	 * Caches the image and three text views of one row.
	 */
	class GoodsViewHolder{
		ImageView goodsImage;
		TextView goodsTitle;
		TextView goodsStandard;
		TextView goodsNum;
	}
}
