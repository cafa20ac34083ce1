/*
 * Holds a hot keyword's name and count; the count is kept as a string, not a number.
 */
package com.selrito.androidtv.entity;

/**
 * A hot search keyword.
 */
public class HotSearchItem {
	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
