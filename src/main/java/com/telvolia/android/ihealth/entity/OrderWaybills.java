/*
 * Holds one entry of an action list: a status, a time and an is_show flag, all kept as strings
 * with a getter and setter each.
 */
package com.telvolia.android.ihealth.entity;

public class OrderWaybills {

	private String erp_action_status;
	private String erp_action_time;
	/**
	 * is_show is a String, not a boolean, so whatever text it holds is stored and returned
	 * unchanged; nothing here interprets it.
	 */
	private String is_show;

	public OrderWaybills() {
		super();
	}

	public OrderWaybills(String erp_action_status, String erp_action_time,
			String is_show) {
		super();
		this.erp_action_status = erp_action_status;
		this.erp_action_time = erp_action_time;
		this.is_show = is_show;
	}

	public String getErp_action_status() {
		return erp_action_status;
	}

	public String getErp_action_time() {
		return erp_action_time;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setErp_action_status(String erp_action_status) {
		this.erp_action_status = erp_action_status;
	}

	public void setErp_action_time(String erp_action_time) {
		this.erp_action_time = erp_action_time;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

}
