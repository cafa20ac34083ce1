/*
 * Holds one notice's ID, name, message text and read flag, with plain getters and setters.
 */
package com.selrito.androidtv.entity;

/**
 * A notice to the user.
 */
public class InfoNotifyItemData {
	private String id;
	private String name;
	private String message;
	/**
	 * False until set, so a new notice counts as unread.
	 */
	private boolean readed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
