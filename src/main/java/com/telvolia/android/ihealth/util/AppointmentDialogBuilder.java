/*
 * Builds the appointment notice dialog with the same fluent pattern as the alert builder, but
 * inflates the appointment layout and uses its 1-suffixed view ids. build() must come before any
 * other call, because it creates the views and the Dialog. Only a title and two buttons can be
 * set, so applyState's message branch never applies. When no title is given, the default prompt
 * shows, and when no button is given, a lone OK that dismisses shows. show() applies the
 * accumulated flags just before displaying.
 */
package com.telvolia.android.ihealth.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.miyun.R;

/**
 * 预约信息提示框
 */
public class AppointmentDialogBuilder {
	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout bgLayout;
	private TextView titleView;
	private TextView msgView;
	private Button negButton;
	private Button posButton;
	private ImageView lineView;

	/**
	 * hasMsg is never set to true here, which is why msgView can stay unassigned without
	 * applyState touching it.
	 */
	private boolean hasTitle = false;
	private boolean hasMsg = false;
	private boolean hasPos = false;
	private boolean hasNeg = false;

	public AppointmentDialogBuilder(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Example: with only setPositiveButton called, the default title prompt shows and the positive
	 * button takes the single-button background.
	 */
	private void applyState() {
		if (!hasTitle && !hasMsg) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasMsg) {
			msgView.setVisibility(View.VISIBLE);
		}
		if (!hasPos && !hasNeg) {
			posButton.setText("确定");
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// With both buttons, they get the left and right backgrounds and the divider; with one, it
		// gets the single background.
		if (hasPos && hasNeg) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			lineView.setVisibility(View.VISIBLE);
		}
		if (hasPos && !hasNeg) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!hasPos && hasNeg) {
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	@SuppressLint("InflateParams")
	public AppointmentDialogBuilder build() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_appointmentdialog, null);
		// 获取布局中控件
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg1);
		titleView = (TextView) view.findViewById(R.id.txt_title1);
		// All views start hidden so that only what applyState enables appears.
		titleView.setVisibility(View.GONE);
		negButton = (Button) view.findViewById(R.id.btn_neg1);
		negButton.setVisibility(View.GONE);
		posButton = (Button) view.findViewById(R.id.btn_pos1);
		posButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line1);
		lineView.setVisibility(View.GONE);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The panel width below is 85% of the display width, e.g. 720 pixels gives (int)(720 *
		// 0.85) = 612.
		dialog.setContentView(view);
		// 调整布局
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AppointmentDialogBuilder setTitle(String content) {
		hasTitle = true;
		// An empty string gives a placeholder title; anything else is shown as passed.
		if ("".equals(content)) {
			titleView.setText("标题");
		} else {
			titleView.setText(content);
		}
		return this;
	}

	public AppointmentDialogBuilder setPositiveButton(String content, final View.OnClickListener listener) {
		hasPos = true;
		if ("".equals(content)) {
			posButton.setText("确定");
		} else {
			posButton.setText(content);
		}
		// Each call replaces the previous listener. The given listener runs before the dismiss and
		// is called without a null check.
		posButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public AppointmentDialogBuilder setNegativeButton(String content, final View.OnClickListener listener) {
		hasNeg = true;
		if ("".equals(content)) {
			negButton.setText("取消");
		} else {
			negButton.setText(content);
		}
		negButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// Must follow build(), since applyState and show use the views and Dialog it creates.
		applyState();
		dialog.show();
	}
}
