/*
 * Parses a login reply into a UserLoginResult holding a token, user id, point balance, sign-in
 * counters, a point message and a city. Unlike the list parsers here, every field is read whatever
 * the return code, so an error reply still fills in any keys it carries. Exceptions are printed
 * and swallowed; fields not reached keep their initial values.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserLoginResult extends CommonEntity {


	private String token = null;
	/**
	 * Held as a String rather than a number; the parser passes "0" as its default, while the field
	 * itself starts null.
	 */
	private String availablePoints = null;
	private String userID = null;
	/**
	 * Both counters start at 0 and the parser also passes 0 as their default, so a 0 alone does
	 * not show whether the reply supplied it.
	 */
	private int signCount = 0;
	private int signPoint = 0;
	private String pointMessage;
	private String city;
	
	public static CommonEntity paserjson(String jsonDataResult) {

		return paserjson_2(jsonDataResult);
	}

	public static UserLoginResult paserjson_2(String jsonDataResult) {

		UserLoginResult userInfo = new UserLoginResult();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			// The code is stored but not checked: the token and user id are taken even when it is
			// non-zero, so callers judge success from getReturnCode().
			userInfo.setReturnCode(JsonData.getInt(jsonObj,"return_code", -1000));
			userInfo.setReturnMsg(JsonData.getString(jsonObj,"return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			userInfo.setToken(JsonData.getString(jsonObj,"token",null));
			userInfo.setUserID(JsonData.getString(jsonObj,"user_id",null));
			userInfo.setAvailablePoints(JsonData.getString(jsonObj,"available_points","0"));
			userInfo.setSignPoint(JsonData.getInt(jsonObj,"sign_point",0));
			userInfo.setSignCount(JsonData.getInt(jsonObj,"sign_count",0));
			userInfo.setPointMessage(JsonData.getString(jsonObj,"point_message",null));
			userInfo.setCity(JsonData.getString(jsonObj,"city",null));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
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

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public int getSignPoint() {
		return signPoint;
	}

	public void setSignPoint(int signPoint) {
		this.signPoint = signPoint;
	}

	public String getPointMessage() {
		return pointMessage;
	}

	public void setPointMessage(String pointMessage) {
		this.pointMessage = pointMessage;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
