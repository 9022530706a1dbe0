/*
 * Pairs an int id with a NameEntityResult, which is reachable both through the public result field
 * and through its accessors. toString prints the id first, then the result's own text.
 */
package com.telvolia.android.ihealth.entity;

public class GenderEntity {
	private int id;
	public NameEntityResult result;

	public GenderEntity() {
		super();
	}

	public GenderEntity(int id, NameEntityResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public NameEntityResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(NameEntityResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GenderEntity [id=" + id + ", result=" + result + "]";
	}

}
