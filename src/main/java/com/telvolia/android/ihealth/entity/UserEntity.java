/*
 * A user name and password pair, set only through the constructor, with no setter to change
 * either.
 */
package com.telvolia.android.ihealth.entity;

public class UserEntity {

	private String username;
	private String password;

	public UserEntity(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
