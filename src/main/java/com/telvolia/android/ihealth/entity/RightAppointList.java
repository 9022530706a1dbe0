/*
 * id is the only int here; the rest are Strings compared by value, such as timeBucket against "00"
 * or "01".
 */
package com.telvolia.android.ihealth.entity;

/**
 * One of the patient's appointments. id is a number, sent back when the appointment is
 * cancelled; timeBucket is "00" (morning) or "01" (afternoon); status is "00", "01", "03" or "04".
 */
public class RightAppointList {
	private int id;
	private String date;
	private String timeBucket;
	private String status;

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getTimeBucket() {
		return timeBucket;
	}

	public String getStatus() {
		return status;
	}

}
