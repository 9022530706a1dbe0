/*
 * Shows a modal spinner dialog whose image runs a linear animation, and closes it by itself 15
 * seconds after show() unless it was dismissed or shown again in the meantime. Each show() bumps a
 * counter and starts a sleeping background thread that remembers the count. When that thread
 * wakes, it sends a message to the handler, which runs on the thread that created the dialog, only
 * if the count is still current. dismiss() clears the shown flag that both the timer and the
 * handler check.
 */
package com.telvolia.android.ihealth.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.miyun.R;

/**
 * 进度框
 */
public class LoadingDialog extends Dialog {
	private Context context;
	private TextView messageView;
	private Animation animation;
	private AnimationDrawable animationDrawable;
	private ImageView loadingImage;
	public boolean shown = false;
	/** 第几次显示，计时只关闭它开始时的那一次 */
	private volatile int showings = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked again here because the dialog may have been dismissed between the timer's
			// check and this message being handled.
			if (shown) {
				dismiss();
			}
		};
	};

	public LoadingDialog(Context context) {
		super(context, R.style.WinDialog);
		setContentView(R.layout.dialog_loading);
		// Only the application context is kept, and it is used just to load the animation.
		this.context = context.getApplicationContext();
		messageView = (TextView) findViewById(android.R.id.message);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		animation = AnimationUtils.loadAnimation(this.context, R.anim.loading);
		animation.setInterpolator(new LinearInterpolator());
	}

	public void setMessage(int messageId) {
		if (messageView != null) {
			messageView.setText(messageId);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setDismissable(boolean dismissable) {
		setCanceledOnTouchOutside(dismissable);
		setCancelable(dismissable);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		shown = false;
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch-down events return false without reaching Dialog's default handling; every other
		// action goes to the superclass.
		return ((event.getAction() == MotionEvent.ACTION_DOWN) ? false : super.onTouchEvent(event));
	}

	@Override
	public void show() {
		super.show();
		shown = true;
		// Example: a second show() makes showings 2, so the first show's timer (showing 1) wakes,
		// sees the mismatch and leaves the dialog open.
		final int showing = ++showings;
		// 15秒后若仍是同一次显示则自动关闭
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (shown && showing == showings) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
		// Posted to the message view so the animation starts from the view's message queue after
		// show() has returned.
		messageView.post(new Runnable() {
			@Override
			public void run() {
				loadingImage.startAnimation(animation);
			}
		});
	}
}
