/*
 * Gives a WheelView the length of an array and each element as text through String.valueOf. The
 * context is accepted but not kept.
 */
package com.telvolia.android.ihealth.view.widget;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		// String.valueOf turns a null element into the text "null". An index outside the array
		// throws.
		return String.valueOf(items[index]);
	}
}
