/*
 * Plain holder of an int id and a MessageListEntity result, with only the implicit no-argument
 * constructor plus accessors.
 */
package com.telvolia.android.ihealth.entity;

public class GetMessageListResult {
	private int id;
	private MessageListEntity result;

	public int getId() {
		return this.id;
	}

	public MessageListEntity getResult() {
		return this.result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(MessageListEntity result) {
		this.result = result;
	}

}
