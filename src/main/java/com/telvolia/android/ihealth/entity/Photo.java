/*
 * Holds one photo string in a package-private field, with no explicit constructor.
 */
package com.telvolia.android.ihealth.entity;

public class Photo {

	String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
