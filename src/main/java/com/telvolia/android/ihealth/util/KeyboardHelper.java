/*
 * Sets an activity to resize for the soft keyboard and opens a decimal number keyboard on a given
 * field.
 */
package com.telvolia.android.ihealth.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 食物重量输入：数字键盘，弹出时把界面上推，使重量面板留在键盘上方
 */
public class KeyboardHelper {
	private Context context;

	public KeyboardHelper(Activity activity, Context context) {
		this.context = context;
		// ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the weight panel
		// visible above it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 输入框取得焦点并弹出数字键盘
	 */
	public void attachEditText(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The keyboard is requested only when the field actually took focus.
		if (editText.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
