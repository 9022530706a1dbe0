/*
 * Both fields start at Java defaults, null and false, until filled.
 */
package com.telvolia.android.ihealth.entity;

/**
 * One option of a popup sort list; the checked one is drawn highlighted.
 */
public class Sort {
	private String name;
	private boolean checked;

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

}
