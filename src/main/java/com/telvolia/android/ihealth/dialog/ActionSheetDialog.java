/*
 * Builds a bottom sheet in code. builder() creates the dialog, a hidden title row, an item column
 * and a cancel row, and every other method writes into those, so builder() must run first. Setters
 * return this for chaining, and show() comes last. Each item's click dismisses the dialog and then
 * reports the item's index.
 */
package com.telvolia.android.ihealth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项框：标题、依次添加的选项和"取消"
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout itemLayout;

	/** 选项文字的颜色 */
	public enum SheetItemColor {
		Blue(0xFF037BFF);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	/** 选项点击，which为选项的位置（从0起） */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Rows stack as title, items, cancel. The 8dp margin above cancel shows more of the gray
	 * window background, which sets it apart from the items.
	 */
	public ActionSheetDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Starts empty and gone, so without setTitle the sheet begins with the items.
		titleView = addRow(layout, "", 0);
		titleView.setTextColor(Color.GRAY);
		titleView.setVisibility(View.GONE);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(itemLayout);
		TextView cancelView = addRow(layout, "取消", 8);
		cancelView.setTextColor(Color.BLACK);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// 行与行之间露出的灰色为分隔线；贴屏幕底部、占满宽度
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xFFDDDDDD));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// Calling this before builder() throws, because titleView is still null.
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setTitle(String title, int textSize) {
		setTitle(title);
		// TextView.setTextSize reads the value as sp, and it replaces the 18 set by addRow.
		titleView.setTextSize(textSize);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The index is read before the row is added, so the first item gets 0 and the third gets
		// 2.
		final int which = itemLayout.getChildCount();
		TextView itemView = addRow(itemLayout, text, 1);
		itemView.setTextColor(color.color);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the sheet is gone by the time the listener runs.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	/** 白底居中的一行文字，上方留出gapDp的间隔 */
	private TextView addRow(LinearLayout parent, String text, int gapDp) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		int padding = (int) (14 * density);
		row.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With density 1.5, the padding is (int)(14*1.5)=21px and a 1dp gap is ceil(1.5)=2px. The
		// ceiling keeps any nonzero gap at least 1px.
		params.topMargin = (int) Math.ceil(gapDp * density);
		parent.addView(row, params);
		return row;
	}
}
