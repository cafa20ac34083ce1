/*
 * Parses a topic page reply into two lists: "recommend_list" entries become HotspotItemData and
 * "program_list" entries become ProgramItemData, both read only when the return code is 0. The
 * recommend list is built and stored before the program list. Exceptions are printed and
 * swallowed, so a failure partway keeps the lists stored so far and leaves the rest at their
 * initial empty values.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TopicInfoData extends CommonEntity {


	private ArrayList<HotspotItemData> recommendList = new ArrayList<HotspotItemData>();
	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
	
	public static CommonEntity paserjson(String jsonDataResult) {
		return paserjson_2(jsonDataResult);
	}
	
	public static TopicInfoData paserjson_2(String jsonDataResult) {
		
		TopicInfoData dataInfo = new TopicInfoData();
		try {	
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			dataInfo.setReturnCode(JsonData.getInt(jsonObj, "return_code", -1000));
			dataInfo.setReturnMsg(JsonData.getString(jsonObj, "return_msg",
					"\u6570\u636e\u8fd4\u56de\u9519\u8bef\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\u6216\u8054\u7cfb\u5ba2\u670d\u4eba\u5458"));
			// Both arrays start empty, so a non-zero code produces two empty lists; the null
			// checks below cover getJSONArray returning null.
			JSONArray jsonList = new JSONArray();
			JSONArray recommondJsonList = new JSONArray();
			if (dataInfo.getReturnCode() == 0) {
				jsonList = JsonData.getJSONArray(jsonObj, "program_list");
				recommondJsonList = JsonData.getJSONArray(jsonObj, "recommend_list");
			}
			ArrayList<HotspotItemData> recommondItemList = new ArrayList<HotspotItemData>();
			if (recommondJsonList != null) {
				for (int i = 0; i < recommondJsonList.length(); i++) {
					// A non-object element throws ClassCastException here, which the outer catch
					// absorbs, so setRecommendList is skipped and both lists stay empty.
					JSONObject recommondObj = (JSONObject) recommondJsonList.get(i);
					HotspotItemData item = new HotspotItemData();
					item.setHotspotID(JsonData.getString(recommondObj, "item_id", null));
					item.setHotspotType(JsonData.getInt(recommondObj, "item_type", 0));
					item.setImageURL(JsonData.getString(recommondObj, "image", null));
					item.setImageVertURL(JsonData.getString(recommondObj, "image_vert", null));
					item.setExtName(JsonData.getString(recommondObj, "ext_name", null));
					item.setRecommandUrl(JsonData.getString(recommondObj, "recommend_link", null));
					recommondItemList.add(item);
				}
			}
			dataInfo.setRecommendList(recommondItemList);
	
			ArrayList<ProgramItemData> programItemList = new ArrayList<ProgramItemData>();
			if(jsonList != null){
				for (int j = 0; j < jsonList.length(); j++) {
					JSONObject obj = (JSONObject) jsonList.get(j);
					ProgramItemData item = new ProgramItemData();
					// Several setters read keys with other names: setName takes "ext_name",
					// setFeeType "type", setPositionType "order_type" and setArrayIndex
					// "order_index".
					item.setId(JsonData.getString(obj, "item_id", null));
					item.setName(JsonData.getString(obj, "ext_name", null));
					item.setItemType(JsonData.getInt(obj, "item_type", 0));
					// These counts arrive as strings and go through Integer.parseInt. Text such as
					// "12.5", or a value above 2147483647, throws NumberFormatException, which
					// ends parsing and leaves programList empty while the already stored
					// recommendList is kept.
					item.setVisitNum(Integer.parseInt(JsonData.getString(obj, "total_visit", "0")));
					item.setVisitNumBase(Integer.parseInt(JsonData.getString(obj, "total_visit_add", "0")));
					item.setDescription(JsonData.getString(obj, "description", null));
					item.setColumnName(JsonData.getString(obj, "column_name", null));
					item.setFeeType(JsonData.getInt(obj, "type", 0));
					item.setImage(JsonData.getString(obj, "image", null));
					item.setImageWeb(JsonData.getString(obj, "image_web", null));
					item.setPositionType(JsonData.getInt(obj, "order_type", 0));
					item.setArrayIndex(JsonData.getInt(obj, "order_index", 0));
					// The flag is numeric: only 1 marks a program as new.
					item.setNew(JsonData.getInt(obj, "is_new", 0) == 1);
					programItemList.add(item);
				}
			}				
			dataInfo.setProgramList(programItemList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataInfo;
	}

	public ArrayList<HotspotItemData> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<HotspotItemData> recommendList) {
		this.recommendList = recommendList;
	}

	public ArrayList<ProgramItemData> getProgramList() {
		return programList;
	}

	public void setProgramList(ArrayList<ProgramItemData> programList) {
		this.programList = programList;
	}
	
}
