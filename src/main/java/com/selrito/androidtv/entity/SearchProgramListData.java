/*
 * Turns a search reply into a SearchProgramListData: the return code and message are read first,
 * and only a code of 0 lets "count" and the "row" array under "program_list" be read. Each row
 * becomes a SearchProgramData holding its "id" and "image_thumb" values. Exceptions are printed
 * and swallowed, so the result keeps whatever was set before a failure.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchProgramListData extends CommonEntity {

	private ArrayList<SearchProgramData> row = new ArrayList<SearchProgramData>();
	private int count;
	
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}
	
	public static SearchProgramListData paserjson_2(String jsonDataResult) {
		SearchProgramListData listData = new SearchProgramListData();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			listData.setReturnCode(JsonData.getInt(jsonObj, "return_code", -1000));
			listData.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			// This is fetched before the code is checked, so a reply lacking "program_list" throws
			// JSONException here even for an error code, and row stays the initial empty list.
			JSONObject programListObj = jsonObj.getJSONObject("program_list");
			JSONArray jsonList = new JSONArray();
			if (listData.getReturnCode() == 0) {
				listData.setCount(JsonData.getInt(programListObj,"count",0));
				jsonList = JsonData.getJSONArray(programListObj, "row");
			}
			ArrayList<SearchProgramData> itemList = new ArrayList<SearchProgramData>();
			if (jsonList != null) {
				for (int i = 0; i < jsonList.length(); i++) {
					// A non-object element throws ClassCastException, which the catch below
					// absorbs, so setRow is skipped and the rows already built are dropped.
					JSONObject obj = (JSONObject) jsonList.get(i);
					SearchProgramData item = new SearchProgramData();
					item.setProgramID(JsonData.getString(obj, "id", null));
					item.setDetailImage(JsonData.getString(obj, "image_thumb", null));
					itemList.add(item);
				}
			}
			listData.setRow(itemList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

	public ArrayList<SearchProgramData> getRow() {
		return row;
	}

	public void setRow(ArrayList<SearchProgramData> row) {
		this.row = row;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
