/*
 * Wraps an id and a RightFragmentResult; id is a String here rather than the int used by the other
 * wrappers, and result is private, reached only through its accessors.
 */
package com.telvolia.android.ihealth.entity;

public class RightAppointmentEntity {
	
	private String id;
	private RightFragmentResult result;
	
	public RightAppointmentEntity() {
		super();
	}
	
	public RightAppointmentEntity(String id, RightFragmentResult result) {
		super();
		this.id = id;
		this.result = result;
	}
	public String getId() {
		return id;
	}
	public RightFragmentResult getResult() {
		return result;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setResult(RightFragmentResult result) {
		this.result = result;
	}
	
}
