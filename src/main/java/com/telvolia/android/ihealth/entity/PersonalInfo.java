/*
 * Holds one person's profile as nine strings, each with a getter and setter, and is carried inside
 * PersonalInfoResult. It implements Serializable, and since every field is a String the whole
 * object can go through Java object serialization.
 */
package com.telvolia.android.ihealth.entity;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

	private String userPhoto;
	private String userName;
	private String sex;
	private String phone;
	private String hospitalId;
	private String address;
	private String patientNo;
	/**
	 * age and superviseDate stay as text, so callers do any number or date conversion themselves.
	 */
	private String age;
	private String superviseDate;

	public PersonalInfo() {
		super();
	}

	/**
	 * Nine String parameters are copied into the fields in declaration order; since all share one
	 * type, passing them in the wrong order compiles and swaps values.
	 */
	public PersonalInfo(String userPhoto, String userName, String sex,
			String phone, String hospitalId, String address, String patientNo,
			String age, String superviseDate) {
		super();
		this.userPhoto = userPhoto;
		this.userName = userName;
		this.sex = sex;
		this.phone = phone;
		this.hospitalId = hospitalId;
		this.address = address;
		this.patientNo = patientNo;
		this.age = age;
		this.superviseDate = superviseDate;
	}

	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public String getPatientNo() {
		return patientNo;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getSuperviseDate() {
		return superviseDate;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setPatientNo(String patientNo) {
		this.patientNo = patientNo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSuperviseDate(String superviseDate) {
		this.superviseDate = superviseDate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

}
