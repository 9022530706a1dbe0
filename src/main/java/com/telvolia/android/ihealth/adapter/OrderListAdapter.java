/*
 * Lists a user's orders. Each row shows the order time, a labelled order number, the status, and a
 * nested NoSlidingListview of the order's goods. On each bind, that order's goods list is wrapped
 * in a new OrderGoodsAdapter2, so the inner list always matches the order now bound to the row.
 * The goodsList and goodsAdapter fields are shared scratch values that end up holding those of the
 * order bound most recently.
 */
package com.telvolia.android.ihealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.android.ihealth.entity.GetUserOrdersList.GetUserOrdersListResult.OrdersList;
import com.telvolia.android.ihealth.entity.GetUserOrdersList.GetUserOrdersListResult.OrdersList.GoodsList;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.view.NoSlidingListview;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private List<OrdersList> orders;
	/**
	 * Starts empty and is replaced by the bound order's goods on each getView.
	 */
	private List<GoodsList> goodsList = new ArrayList<GoodsList>();
	private Context context;
	private OrderGoodsAdapter2 goodsAdapter;
	private LayoutInflater inflater;
	public OrderListAdapter(Context context, List<OrdersList> orders) {
		super();
		this.orders = orders;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String orderState;
		OrderViewHolder viewHolder;
			// Child views are looked up once per inflated row and kept in the holder.
			if(convertView == null){
				viewHolder = new OrderViewHolder();
				convertView = inflater.inflate(R.layout.item_order_record_parent, null);
				
				viewHolder.goodsListView = (NoSlidingListview) convertView.findViewById(R.id.lv_goods_parent);
				
				viewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_time_parent);
				viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number_parent);
				viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.tv_price_parent);
				viewHolder.orderState = (TextView) convertView.findViewById(R.id.tv_order_state);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (OrderViewHolder) convertView.getTag();
			}
			viewHolder.orderTime.setText(orders.get(position).getErp_action_time());
			// A fixed label is put before the order number, so order number 1001 shows as the
			// label followed by 1001.
			viewHolder.orderNumber.setText("订单号："+orders.get(position).getErp_order_num());
			// each order shows its goods in a nested list
			goodsList = orders.get(position).getOrder_goods();
			// A new adapter per bind also means a new BitmapUtils for every order row that is
			// bound.
			goodsAdapter = new OrderGoodsAdapter2(context, goodsList);
			viewHolder.goodsListView.setAdapter(goodsAdapter);
			 orderState = orders.get(position).getErp_action_status();
			 // An empty status clears the text a recycled row last showed.
			 if(!TextUtils.isEmpty(orderState)){
			 viewHolder.orderState.setText(orderState);
			 }else{
			 viewHolder.orderState.setText("");
			 }
		return convertView;
	}

	/**
	 * Caches the nested goods list and the text views of one order row.
	 */
	class OrderViewHolder {
		NoSlidingListview goodsListView;

		TextView orderTime;
		TextView orderNumber;
		TextView orderPrice;
		TextView orderState;
	}
}
