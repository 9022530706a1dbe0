/*
 * Lists the goods of one order: name, spec, the value shown in the price slot, and an image. The
 * image is loaded from a URL, or a fallback drawable is used when the URL is empty.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GoodsList;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @remark 订单商品列表adapter
 */
public class OrderGoodsAdapter extends BaseAdapter {
	private List<GoodsList> goodsList; 
	private Context context;
	/**
	 * Scratch item, overwritten on every getView.
	 */
	private GoodsList goods;
	public OrderGoodsAdapter(Context context,List<GoodsList> goodLists){
		this.goodsList=goodLists;
		this.context=context;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder viewHolder;
		if(convertView==null){
			// Views are looked up once per inflated row and kept in the tag for recycled rows.
			convertView=View.inflate(context, R.layout.item_order_details, null);
			viewHolder=new GoodsViewHolder();
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.iv_order_details_goods);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.tv_goods_name_order);
			viewHolder.specText=(TextView) convertView.findViewById(R.id.tv_goods_standard);
			viewHolder.priceText=(TextView) convertView.findViewById(R.id.tv_goods_price_order);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(GoodsViewHolder) convertView.getTag();
		}
		goods=goodsList.get(position);
		viewHolder.nameText.setText(goods.getErp_goods_name());
		// The view kept as priceText is filled from getErp_goods_qty.
		viewHolder.priceText.setText(goods.getErp_goods_qty());
		viewHolder.specText.setText(goods.getErp_goods_spec());
		// The image string must be non-null, because equals is called on it. An empty string uses
		// the fallback drawable without a network load.
		if(goods.getErp_goods_img().equals("")){
			viewHolder.imageView.setImageResource(R.drawable.icon_order_details_load_fail);
		}else{
			// A new BitmapUtils is created for each row bound with an image URL.
			BitmapUtils bitmapUtils=new BitmapUtils(context);
			bitmapUtils.display(viewHolder.imageView,goods.getErp_goods_img());
		}
		return convertView;
	}
	class GoodsViewHolder{
		ImageView imageView;
		TextView nameText,specText,priceText;
	}
}
