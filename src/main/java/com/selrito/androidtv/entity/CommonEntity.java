package com.selrito.androidtv.entity;

/**
 * The return code and message that every server response carries.
 */
public class CommonEntity {
	private int returnCode;
	private String returnMsg;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}
