/*
 * Wraps an int id and an OrderWaybillResult; the public result field and its getter and setter all
 * touch one value, and the no-arg constructor leaves id at 0 and result null.
 */
package com.telvolia.android.ihealth.entity;

public class OrderWaybillListEntity {

	private int id;
	public OrderWaybillResult result;
	
	public OrderWaybillListEntity() {
		super();
	}

	public OrderWaybillListEntity(int id, OrderWaybillResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public OrderWaybillResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(OrderWaybillResult result) {
		this.result = result;
	}
	
	
}
