/*
 * Parses a reply carrying one configuration string into a SystemConfigItem: the return code and
 * message are read, and "content" is taken only when the code is 0. Exceptions are printed and
 * swallowed, so only the steps before a failure take effect.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SystemConfigItem extends CommonEntity {

	private String content;

	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}

	public static SystemConfigItem paserjson_2(String jsonDataResult) {

		SystemConfigItem systemItem = new SystemConfigItem();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			systemItem.setReturnCode(JsonData.getInt(jsonObj, "return_code", -1000));
			systemItem.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			// Any non-zero code leaves content at its initial null.
			if(systemItem.getReturnCode() == 0){
				systemItem.setContent(JsonData.getString(jsonObj, "content", null));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemItem;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

}
