/*
 * Shows store goods in a list. The row layout and holder plumbing come from LayoutListAdapter,
 * which calls convert for each item.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.telvolia.android.ihealth.entity.GetHealthStoreGoodsList.GetHealthStoreGoodsListResult.GetGoodsList;
import com.telvolia.android.ihealth.miyun.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GoodsListAdapter extends LayoutListAdapter<GetGoodsList> {

	private BitmapUtils bitmapUtils;
	public GoodsListAdapter(List<GetGoodsList> dataList, Context context,
			int layoutId) {
		super(dataList, context, layoutId);
		// One BitmapUtils per adapter. The same drawable serves as the placeholder while loading
		// and as the image on failure.
		bitmapUtils=new BitmapUtils(context);
		//配置默认显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_store_goods_load_fail);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_store_goods_load_fail);
	}

	@Override
	public void convert(CommonViewHolder holder, GetGoodsList item) {
		ImageView imageView=holder.findView(R.id.iv_goods_img);
		bitmapUtils.display(imageView,item.getGoodsImg());
		holder.setText(R.id.tv_store_goods_name, item.getGoodsName());
		String price=String.valueOf(item.getGoodsPrice());
		// A price whose string form is "-1.0" shows 价格：暂无 (no price). Any other value gets a ¥
		// prefix, e.g. 12.5 becomes "¥ 12.5".
		if(price.equals("-1.0")){
			holder.setText(R.id.tv_goods_price,"价格：暂无");
		}else{
			holder.setText(R.id.tv_goods_price, "¥ "+price);
		}
	}
}
