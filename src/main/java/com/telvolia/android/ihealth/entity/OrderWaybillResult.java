/*
 * Pairs a resultCode string with actionList, a list of OrderWaybills entries.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class OrderWaybillResult {

	private List<OrderWaybills> actionList;
	private String resultCode;

	public OrderWaybillResult() {
		super();
	}

	/**
	 * The list comes first and the code second, as in OrderDetailsResult but the reverse of
	 * RightFragmentResult; the list reference is kept as passed.
	 */
	public OrderWaybillResult(List<OrderWaybills> actionList, String resultCode) {
		super();
		this.actionList = actionList;
		this.resultCode = resultCode;
	}

	public List<OrderWaybills> getActionList() {
		return actionList;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setActionList(List<OrderWaybills> actionList) {
		this.actionList = actionList;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
