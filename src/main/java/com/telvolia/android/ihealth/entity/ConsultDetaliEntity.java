/*
 * Keeps the question and the reply as separate text and date pairs. Splitting imageList on commas
 * turns "a.jpg,b.jpg," into just "a.jpg" and "b.jpg", because Java's split drops trailing empty
 * strings.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * One consultation. imageList names the asker's pictures as one String, each name followed
 * by a comma ("a.jpg,b.jpg,"), or "" when there are none; img_b names the same pictures, in
 * the same order, for the full-size view.
 */
public class ConsultDetaliEntity {
	private String content;
	private String date;
	private String imageList;
	private List<String> img_b;
	private String replyContent;
	private String replyDate;

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getImageList() {
		return imageList;
	}

	public List<String> getImg_b() {
		return img_b;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyDate() {
		return replyDate;
	}

}
