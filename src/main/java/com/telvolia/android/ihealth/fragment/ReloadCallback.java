/*
 * A single-method callback that an owner implements so another component can ask it to reload.
 */
package com.telvolia.android.ihealth.fragment;

/**
 * 列表需要重新加载时的回调（如取消预约之后）
 */
public interface ReloadCallback {
	void reload();
}
