/*
 * Parses the JSON reply to a password reset into a CommonEntity return code and message plus a
 * token, user ID and available points. paserjson always returns an object: when the text is not a
 * JSON object or parsing throws, the error is printed and the fields keep whatever was set before
 * the failure. If it fails before the first field, every field keeps its initial value.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The reply to a password reset: the user is logged in with the new password.
 */
public class PasswordResetResult extends CommonEntity {

	private String token = null;
	private String userID = null;
	private String availablePoints = null;

	public static PasswordResetResult paserjson(String jsonDataResult) {
		PasswordResetResult result = new PasswordResetResult();
		try {
			// A reply whose top value is not a JSON object makes this cast throw, which the catch
			// below absorbs.
			JSONObject jsonObj = (JSONObject) new JSONTokener(jsonDataResult).nextValue();
			// A missing return_code becomes -1000, so a reply without one does not read as the 0
			// that callers treat as success.
			result.setReturnCode(JsonData.getInt(jsonObj, "return_code", -1000));
			// A missing return_msg falls back to a fixed default message.
			result.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			result.setToken(JsonData.getString(jsonObj, "token", null));
			result.setUserID(JsonData.getString(jsonObj, "user_id", null));
			// available_points defaults to "0" while token and user_id default to null.
			result.setAvailablePoints(JsonData.getString(jsonObj, "available_points", "0"));
		} catch (Exception e) {
			// Parse errors are only printed; the caller gets the partly filled result.
			e.printStackTrace();
		}
		return result;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAvailablePoints() {
		return availablePoints;
	}

	public void setAvailablePoints(String availablePoints) {
		this.availablePoints = availablePoints;
	}
}
