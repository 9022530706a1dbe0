/*
 * Stores one search text with an int id, and toString prints both; for example id 2 and text abc
 * give SearchHistoryEntity [id=2, searchContent=abc].
 */
package com.telvolia.android.ihealth.entity;

import com.lidroid.xutils.db.annotation.Id;

public class SearchHistoryEntity {
	/**
	 * The xUtils Id annotation marks id as the key column when this class is stored through that
	 * library's database layer.
	 */
	@Id
	private int id;

	private String searchContent;

	public SearchHistoryEntity() {
		super();
	}

	public SearchHistoryEntity(int id, String searchContent) {
		super();
		this.id = id;
		this.searchContent = searchContent;
	}

	public int getId() {
		return id;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	@Override
	public String toString() {
		return "SearchHistoryEntity [id=" + id + ", searchContent="
				+ searchContent + "]";
	}

}
