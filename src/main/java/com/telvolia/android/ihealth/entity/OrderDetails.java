/*
 * Holds one order's details as strings plus a list of GoodsList items, with a no-arg constructor,
 * a constructor that fills every field, and a getter and setter per field. Nothing is checked or
 * converted, so every field is null until set and each value comes back exactly as stored.
 * OrderDetailsResult keeps a list of these.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class OrderDetails {

	/**
	 * These nine strings, and erp_consignee_id declared below the accessors, hold raw text; a
	 * value such as erp_confirm_date is not parsed here.
	 */
	private String erp_consignee_tel;
	private String erp_consignee_name;
	private String erp_consignee_tasknumber;
	private String erp_confirm_date;
	private String erp_order_num;
	private String id;
	private String erp_consignee_address;
	private String order_state;
	private String erp_consignee_platenumber;
	/**
	 * The accessor pair for erp_consignee_id comes before its field, which Java allows anywhere in
	 * the class body.
	 */
	public String getErp_consignee_id() {
		return erp_consignee_id;
	}

	public void setErp_consignee_id(String erp_consignee_id) {
		this.erp_consignee_id = erp_consignee_id;
	}

	private String erp_consignee_id;
	/**
	 * The getter returns this same list reference and the setter keeps the caller's list, so a
	 * change made through either side shows in this object.
	 */
	private List<GoodsList> order_goods;

	public OrderDetails() {
		super();
	}

	/**
	 * Arguments go straight into fields with no checks. The list comes first, then ten String
	 * parameters in an order unlike the field declarations, so swapping two strings still compiles
	 * and silently misassigns them.
	 */
	public OrderDetails(List<GoodsList> order_goods, String erp_consignee_tel,
			String erp_consignee_name, String erp_consignee_tasknumber,
			String erp_confirm_date, String erp_order_num, String id,
			String erp_consignee_address, String order_state,
			String erp_consignee_platenumber,String erp_consignee_id) {
		super();
		this.order_goods = order_goods;
		this.erp_consignee_tel = erp_consignee_tel;
		this.erp_consignee_name = erp_consignee_name;
		this.erp_consignee_tasknumber = erp_consignee_tasknumber;
		this.erp_confirm_date = erp_confirm_date;
		this.erp_order_num = erp_order_num;
		this.id = id;
		this.erp_consignee_address = erp_consignee_address;
		this.order_state = order_state;
		this.erp_consignee_platenumber = erp_consignee_platenumber;
		this.erp_consignee_id = erp_consignee_id;
	}

	public String getErp_confirm_date() {
		return erp_confirm_date;
	}

	public String getErp_consignee_address() {
		return erp_consignee_address;
	}

	public String getErp_consignee_name() {
		return erp_consignee_name;
	}

	public String getErp_consignee_platenumber() {
		return erp_consignee_platenumber;
	}

	public String getErp_consignee_tasknumber() {
		return erp_consignee_tasknumber;
	}

	public String getErp_consignee_tel() {
		return erp_consignee_tel;
	}

	public String getErp_order_num() {
		return erp_order_num;
	}

	public String getId() {
		return id;
	}

	public List<GoodsList> getOrder_goods() {
		return order_goods;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setErp_confirm_date(String erp_confirm_date) {
		this.erp_confirm_date = erp_confirm_date;
	}

	public void setErp_consignee_address(String erp_consignee_address) {
		this.erp_consignee_address = erp_consignee_address;
	}

	public void setErp_consignee_name(String erp_consignee_name) {
		this.erp_consignee_name = erp_consignee_name;
	}

	public void setErp_consignee_platenumber(String erp_consignee_platenumber) {
		this.erp_consignee_platenumber = erp_consignee_platenumber;
	}

	public void setErp_consignee_tasknumber(String erp_consignee_tasknumber) {
		this.erp_consignee_tasknumber = erp_consignee_tasknumber;
	}

	public void setErp_consignee_tel(String erp_consignee_tel) {
		this.erp_consignee_tel = erp_consignee_tel;
	}

	public void setErp_order_num(String erp_order_num) {
		this.erp_order_num = erp_order_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_goods(List<GoodsList> order_goods) {
		this.order_goods = order_goods;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

}
