/*
 * Pairs a resultCode string with a list of OrderDetails.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class OrderDetailsResult {
	
	private List<OrderDetails> OrderDetail;
	private String resultCode;
	
	public OrderDetailsResult() {
		super();
	}

	public OrderDetailsResult(List<OrderDetails> orderDetail, String resultCode) {
		super();
		// The field is spelled OrderDetail with a capital O, so it differs from the parameter
		// orderDetail and needs no this prefix; the list is stored as given, not copied.
		OrderDetail = orderDetail;
		this.resultCode = resultCode;
	}

	public List<OrderDetails> getOrderDetail() {
		return OrderDetail;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setOrderDetail(List<OrderDetails> orderDetail) {
		OrderDetail = orderDetail;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	
	
}
