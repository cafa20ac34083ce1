/*
 * Parses the topic column list into TopicItemData entries (id, name and two image values) from
 * "column_list", read only when the return code is 0. When callServerFlag is true and the code is
 * 0, the raw reply text is also passed to ConfigUtility.saveTopicList before the entries are read.
 * Exceptions are printed and swallowed, so the result holds only the steps that ran.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TopicListData extends CommonEntity {

	private ArrayList<TopicItemData> itemList = new ArrayList<TopicItemData>();
	
	/**
	 * There is no CommonEntity-returning overload here, so this is the only entry point and every
	 * caller must supply the flag.
	 */
	public static TopicListData paserjson(String jsonDataResult,boolean callServerFlag) {
		
		TopicListData listData = new TopicListData();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			listData.setReturnCode(JsonData.getInt(jsonObj, "return_code", -1000));
			listData.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			JSONArray jsonList = new JSONArray();
			if (listData.getReturnCode() == 0) {
				// cache a fresh server response for later offline use
				if(callServerFlag){
					ConfigUtility.saveTopicList(AppContext.getInstance(), jsonDataResult);
				}
				jsonList = JsonData.getJSONArray(jsonObj, "column_list");
			}
			ArrayList<TopicItemData> itemList = new ArrayList<TopicItemData>();
			if (jsonList != null) {
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject obj = (JSONObject) jsonList.get(i);
					TopicItemData item = new TopicItemData();
					item.setId(JsonData.getString(obj, "id", null));
					item.setName(JsonData.getString(obj, "name", null));
					item.setImageURL(JsonData.getString(obj, "image_bg", null));
					item.setImageBackURL(JsonData.getString(obj, "image_back", null));
					itemList.add(item);
				}
			}
			listData.setItemList(itemList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

	public ArrayList<TopicItemData> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<TopicItemData> itemList) {
		this.itemList = itemList;
	}
	
}
