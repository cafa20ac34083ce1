package com.selrito.androidtv.common;

public class Constant {
	/** The action of the broadcast that forces the user to log out. */
	public static final String MESSAGE_RECEIVED_ACTION = "com.syvivel.arts.MESSAGE_RECEIVED_ACTION";
}
