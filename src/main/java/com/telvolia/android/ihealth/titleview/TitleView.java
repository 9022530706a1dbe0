/*
 * Title bar built in code as a horizontal row: a fixed-width left icon, a title that takes the
 * remaining width, and a right icon of the same width. Both icons forward clicks to one listener,
 * with index 0 for left and 1 for right. Clicks are ignored while no listener is set.
 */
package com.telvolia.android.ihealth.titleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左图标、居中标题、右图标（设置图片后才显示）。
 * 点击左图标回调 onTitleClick(0)，点击右图标回调 onTitleClick(1)。
 */
public class TitleView extends LinearLayout {

	public interface TitleClickListener {
		void onTitleClick(int index);
	}

	private final ImageView leftImage;
	private final TextView titleText;
	private final ImageView rightImage;
	private TitleClickListener listener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 48dp converted to pixels for the current screen; for example, 144 px at density 3.
		int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		leftImage = image(context, 0);
		addView(leftImage, new LayoutParams(side, LayoutParams.MATCH_PARENT));
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setSingleLine(true);
		// Zero width with weight 1 gives the title all the space left between the two icons.
		addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		rightImage = image(context, 1);
		// 隐藏但占位，使标题保持居中
		rightImage.setVisibility(INVISIBLE);
		addView(rightImage, new LayoutParams(side, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The index is fixed for each icon when it is created, so the listener tells the sides apart
	 * by 0 or 1.
	 */
	private ImageView image(Context context, final int index) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClick(index);
				}
			}
		});
		return view;
	}

	public void setTitleName(String name) {
		titleText.setText(name);
	}

	public void setTitleName(int resId) {
		titleText.setText(resId);
	}

	public void setTitleLeftImage(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setTitleRightImage(int resId) {
		rightImage.setImageResource(resId);
		// Only the right icon is revealed here. The left icon is visible from the start, even
		// before it has an image.
		rightImage.setVisibility(VISIBLE);
	}

	public void setTitleClickListener(TitleClickListener listener) {
		this.listener = listener;
	}
}
