/*
 * Parses a reply into a WatchGetPoint holding the return code, message and "point_message", all
 * read regardless of the code.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WatchGetPoint extends CommonEntity {

	private String pointMessage;

	public static CommonEntity paserjson(String jsonDataResult) {

		return paserjson_2(jsonDataResult);

	}

	public static WatchGetPoint paserjson_2(String jsonDataResult) {

		WatchGetPoint item = new WatchGetPoint();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			item.setReturnCode(JsonData.getInt(jsonObj, "return_code",
					-1000));
			item.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			item.setPointMessage(JsonData.getString(jsonObj, "point_message",
					null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getPointMessage() {
		return pointMessage;
	}

	public void setPointMessage(String pointMessage) {
		this.pointMessage = pointMessage;
	}

}
