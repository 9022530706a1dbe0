/*
 * Wraps an int id and one OrderDetailsResult; result is public as well as having a getter and
 * setter, so both paths reach the same value.
 */
package com.telvolia.android.ihealth.entity;

public class OrderDetailsListEntity {

	private int id;
	public OrderDetailsResult result;
	
	public OrderDetailsListEntity() {
		super();
	}
	public OrderDetailsListEntity(int id, OrderDetailsResult result) {
		super();
		this.id = id;
		this.result = result;
	}
	public int getId() {
		return id;
	}
	public OrderDetailsResult getResult() {
		return result;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setResult(OrderDetailsResult result) {
		this.result = result;
	}
	
	
	
}
