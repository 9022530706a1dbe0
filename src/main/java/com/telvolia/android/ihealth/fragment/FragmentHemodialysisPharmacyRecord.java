/*
 * Sets drugsType in the constructor, so every request and every opened screen carries "01".
 */
package com.telvolia.android.ihealth.fragment;

/**
 * 血透用药记录：与腹透用药记录相同，药品类型为 "01"。
 */
public class FragmentHemodialysisPharmacyRecord extends FragmentPharmacyRecord {

	public FragmentHemodialysisPharmacyRecord() {
		drugsType = "01";
	}
}
