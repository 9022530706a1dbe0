/*
 * Makes a Button into a countdown. The button registers itself as its own click listener and keeps
 * any outside listener aside. A click runs the outside listener first, then disables the button
 * and starts a CountDownTimer. Each tick writes the remaining seconds, and the finish restores the
 * enabled state and the initial text.
 */
package com.telvolia.android.ihealth.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击时先执行设置的点击监听，再开始倒计时；计时中不可点击，显示“剩余秒数+计时文字”，
 * 结束后恢复可点击并显示初始文字（默认为布局中的文字）。
 */
public class TimeButton extends Button implements View.OnClickListener {
	private long totalTime = 60 * 1000;
	private String timingText = "";
	private String initText;
	private OnClickListener listener;
	private CountDownTimer timer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Until setInitText is called, the text from the layout is the text shown before and after
		// a countdown.
		initText = getText().toString();
		// Calls super here because the overridden setOnClickListener only stores the listener and
		// would never register the button itself.
		super.setOnClickListener(this);
	}

	/** 倒计时总时长（毫秒） */
	public TimeButton setTotalTime(long totalTime) {
		this.totalTime = totalTime;
		return this;
	}

	/** 计时过程中显示在秒数后的文字 */
	public TimeButton setTimingText(String timingText) {
		this.timingText = timingText;
		return this;
	}

	/** 点击前和计时结束后显示的文字 */
	public TimeButton setInitText(String initText) {
		this.initText = initText;
		// During a countdown the ticks own the text, so the new initText waits until onFinish
		// shows it.
		if (timer == null) {
			setText(initText);
		}
		return this;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		// Cancels any earlier timer first, so two timers never write to the same text.
		clearTimer();
		setEnabled(false);
		timer = new CountDownTimer(totalTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 60, so a
				// 60 s countdown starts at 60 rather than 59.
				setText((millisUntilFinished + 999) / 1000 + timingText);
			}

			@Override
			public void onFinish() {
				// Clearing the field first lets setInitText show its text right away once the
				// countdown is over.
				timer = null;
				setEnabled(true);
				setText(initText);
			}
		}.start();
	}

	/** 停止倒计时 */
	public void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
