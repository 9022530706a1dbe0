/*
 * Pairs a resultCode string with myself_list, a list of RightAppointList items.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class RightFragmentResult {

	private String resultCode;
	private List<RightAppointList> myself_list;

	public RightFragmentResult() {
		super();
	}

	/**
	 * The code comes first and the list second, the reverse of OrderDetailsResult and
	 * OrderWaybillResult; the list reference is stored as given.
	 */
	public RightFragmentResult(String resultCode,
			List<RightAppointList> myself_list) {
		super();
		this.resultCode = resultCode;
		this.myself_list = myself_list;
	}

	public List<RightAppointList> getMyself_list() {
		return myself_list;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setMyself_list(List<RightAppointList> myself_list) {
		this.myself_list = myself_list;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
