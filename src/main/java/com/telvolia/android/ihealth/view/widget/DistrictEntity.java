/*
 * One district's name and code, as read from the district element's attributes.
 */
package com.telvolia.android.ihealth.view.widget;

/**
 * 区县：名称和代码
 */
public class DistrictEntity {
	private String name;
	private String code;

	public DistrictEntity(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
